package com.vivo.unionsdk.pay;

/**
 * 订单支付回调接口。
 */
public interface OrderCallback {

    /**
     * 支付结果返回。
     *
     * @param resultCode    结果码，0为支付成功
     * @param cpOrderNumber 支付的订单
     */
    void onResult(int resultCode, CpOrderNumber cpOrderNumber);
}
