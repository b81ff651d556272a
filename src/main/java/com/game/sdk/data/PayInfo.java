/*
 * Holds a coin amount, a discount value and a list of payment methods. Fields are read and written
 * through plain accessors, with no validation or defaults.
 */
package com.game.sdk.data;

import java.util.List;

public class PayInfo {
    private long coin;
    private float discount; //折扣
    private List<PayMethod> methods;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public List<PayMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<PayMethod> payMethods) {
        this.methods = payMethods;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
