/*
 * Stand-in for the vivo SDK's exit-dialog callback: a() on confirm, b() on cancel.
 */
package com.vivo.unionsdk.pay;

public interface n {
    void a();

    void b();
}
