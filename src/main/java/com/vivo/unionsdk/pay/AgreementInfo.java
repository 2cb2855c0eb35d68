package com.vivo.unionsdk.pay;

/**
 * 协议请求所需信息，由PayManager原样交给支付通道。
 */
public class AgreementInfo {
}
