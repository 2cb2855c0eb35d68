package com.vivo.unionsdk.pay;

/**
 * 支付信息，由PayManager原样交给支付通道。
 */
public class PayInfo {
}
