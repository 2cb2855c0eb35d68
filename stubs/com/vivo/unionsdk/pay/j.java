/*
 * Stand-in for the vivo SDK's account callback: a() on logout, b(openId, authToken, nickName) on
 * sign-in, c(errorCode) on a failed sign-in.
 */
package com.vivo.unionsdk.pay;

public interface j {
    void a();

    void b(String openId, String authToken, String nickName);

    void c(int errorCode);
}
