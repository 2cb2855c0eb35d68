/*
 * Holds an order that the game server has already placed, for handing to PayManager.payOrder. The
 * nested Builder collects the fields through chained setters. build() then copies them into a new
 * OrderInfo. Only the order number, the transaction number and the price can be read back out.
 */
package com.vivo.unionsdk.pay;

/**
 * 支付订单信息，由游戏服务器下单后构造，传给PayManager.payOrder。
 */
public class OrderInfo {
    private String appId;
    private String cpOrderNumber;
    private String productName;
    private String productDesc;
    private String productPrice;
    private String sign;
    private String extInfo;
    private String notifyUrl;
    private String token;
    private String transNo;

    /**
     * Copies nine fields from the builder. transNo is not among them, and the builder has no
     * setter for it, so getTransNo returns null on every OrderInfo made this way.
     */
    public OrderInfo(Builder builder) {
        this.appId = builder.appId;
        this.cpOrderNumber = builder.cpOrderNumber;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.productPrice = builder.productPrice;
        this.sign = builder.sign;
        this.extInfo = builder.extInfo;
        this.notifyUrl = builder.notifyUrl;
        this.token = builder.token;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    /**
     * 交易号，由支付完成后的CpOrderNumber给出，订单本身不带。
     */
    public String getTransNo() {
        return transNo;
    }

    /**
     * The price stays a String exactly as it was given to the builder; nothing here parses or
     * checks it.
     */
    public String getProductPrice() {
        return productPrice;
    }

    /**
     * 构造OrderInfo对象的Builder.
     *
     * @see OrderInfo
     */
    public static class Builder {
        private String appId;
        private String cpOrderNumber;
        private String productName;
        private String productDesc;
        private String productPrice;
        private String sign;
        private String extInfo;
        private String notifyUrl;
        private String token;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        /**
         * 订单金额
         */
        public Builder setProductPrice(String productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Each call makes a separate OrderInfo from the builder's current values. A setter called
         * on the builder afterwards does not change objects already built.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
