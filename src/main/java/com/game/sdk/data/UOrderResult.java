/*
 * Bean for the server's answer to placing an order, carrying the order and product IDs plus the
 * data and type that choose and feed a payment plugin.
 */
package com.game.sdk.data;

/**
 * 服务端下单结果
 */
public class UOrderResult {

    private String orderID;
    private String productID;
    private String realProductID;
    // 交给支付插件的支付数据
    private String orderData;
    // 决定使用哪个支付插件
    private int payType;
    // direct或mihua
    private String payProvider;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * Kept alongside productID; this class does not relate the two.
     */
    public String getRealProductID() {
        return realProductID;
    }

    public void setRealProductID(String realProductID) {
        this.realProductID = realProductID;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Held as free text; nothing here checks it against the two listed names.
     */
    public String getPayProvider() {
        return payProvider;
    }

    public void setPayProvider(String payProvider) {
        this.payProvider = payProvider;
    }
}
