package com.vivo.unionsdk.pay;

/**
 * sdk支付回调接口。
 */
public interface PayCallback {

    /**
     * 支付结果返回。
     *
     * @param isSuc   返回标记
     * @param errCode 返回错误码
     */
    void onResult(boolean isSuc, int errCode);

    /**
     * 支付错误通知。
     *
     * @param error 错误码
     */
    void onError(int error);

}
