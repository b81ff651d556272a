/*
 * Bean for the result of querying one order: the order ID, the platform order ID and a status
 * code.
 */
package com.game.sdk.data;

/**
 * 订单查询结果
 */
public class UOrderQueryResult {

    private String orderID;
    private String platformOrderID;
    // 3:已支付
    private int status;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPlatformOrderID() {
        return platformOrderID;
    }

    public void setPlatformOrderID(String platformOrderID) {
        this.platformOrderID = platformOrderID;
    }

    /**
     * status is 0 until set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
