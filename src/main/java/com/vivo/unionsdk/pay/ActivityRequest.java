package com.vivo.unionsdk.pay;

/**
 * 请求信息，由PayManager原样交给支付通道。
 */
public class ActivityRequest {
}
