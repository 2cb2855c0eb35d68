/*
 * Holds a single order's values, filled through OrderBuilder and exposed only by getters. build()
 * copies order number, transaction number, price, agreement number and channel into a new
 * instance; the builder's payStatus and subject are not copied. create() adapts an OrderInfo by
 * passing only its three core fields, so agreementNo stays null and channel stays 0.
 */
package com.vivo.unionsdk.pay;

/**
 * 订单信息，包括订单号，交易号，价格等信息。
 */
public class CpOrderNumber {
    private String cpOrderNumber;
    private String productPrice;
    private String transNo;
    private String agreementNo;
    private int channel;

    public CpOrderNumber(OrderBuilder builder) {
        this.cpOrderNumber = builder.cpOrderNumber;
        this.transNo = builder.transNo;
        this.productPrice = builder.productPrice;
        this.agreementNo = builder.agreementNo;
        this.channel = builder.channel;
    }

    /**
     * 构造CpOrderNumber对象
     *
     * @param orderInfo 构造此对象所需的订单信息
     * @return 初始化好的CpOrderNumber对象，orderInfo为null时返回null
     */
    public static CpOrderNumber create(OrderInfo orderInfo) {
        // A null OrderInfo yields null instead of throwing, so callers must check the result.
        return orderInfo == null
                ? null :
                new OrderBuilder(orderInfo.getCpOrderNumber(), orderInfo.getTransNo(), orderInfo.getProductPrice()).build();
    }


    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getChannel() {
        return this.channel;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and channel is not included. For example:
        // "CpOrderNumber:A1\nTransNo:T9\nProductPrice:6.00\nAgreementNo:null".
        return new StringBuilder()
                .append("CpOrderNumber:").append(cpOrderNumber).append('\n')
                .append("TransNo:").append(transNo).append('\n')
                .append("ProductPrice:").append(productPrice).append('\n')
                .append("AgreementNo:").append(agreementNo).toString();
    }

    /**
     * 构造CpOrderNumber对象的Builder.
     *
     * @see CpOrderNumber
     */
    public static class OrderBuilder {
        private String cpOrderNumber;
        private String transNo;
        private String agreementNo;
        private String productPrice;
        private PayStatus payStatus;
        private String subject;
        /**
         * Stays 0 unless setChannel is called.
         */
        private int channel;

        public OrderBuilder(String cpOrderNumber, String transNo, String productPrice) {
            this.cpOrderNumber = cpOrderNumber;
            this.transNo = transNo;
            this.productPrice = productPrice;
            // Only this constructor sets a status; the no-argument one leaves payStatus null.
            this.payStatus = PayStatus.PAY_UNTREATED;
        }

        /**
         * Leaves every field null and channel 0, so the values must come from the setters before
         * build().
         */
        public OrderBuilder() {
        }

        public OrderBuilder setAgreementNo(String agreementNo) {
            this.agreementNo = agreementNo;
            return this;
        }

        public CpOrderNumber build() {
            return new CpOrderNumber(this);
        }

        public OrderBuilder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public OrderBuilder setCpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public OrderBuilder setProductPrice(String productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public OrderBuilder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public OrderBuilder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }
    }

    /**
     * 该枚举值描述当前订单支付状态，包括当前支付成功，支付失败，查询失败，未处理四种状态。
     */
    public enum PayStatus {
        // 支付成功
        PAY_SUCCESS(0),
        // 支付失败
        PAY_FAILED(1),
        // 查询失败
        QUERY_FAILED(2),
        // 未处理
        PAY_UNTREATED(3);

        private PayStatus(int type) {
        }
    }
}
