package com.vivo.unionsdk.pay;

/**
 * 用户权限检查回调接口。
 */
public interface AccountAuthListener {

    /**
     * 检查结果返回。
     *
     * @param success 是否通过
     * @param status  状态码
     */
    void onResult(boolean success, int status);

    /**
     * 检查出错通知。
     */
    void onError();
}
