package com.vivo.unionsdk.pay;

import java.util.Map;

/**
 * 支付接口调用时所需传入的参数。
 */
public abstract class PayExtra {


    /**
     * 获取当前额外参数中的订单id参数
     *
     * @return 订单id
     */
    public abstract String getOrderId();

    /**
     * 设置当前额外参数中的订单id参数
     *
     * @param orderId 当前支付订单id
     */
    public abstract void setOrderId(String orderId);

    /**
     * 获取当前额外参数的完整参数
     *
     * @return 额外参数
     */
    public abstract Map getExtras();

}
