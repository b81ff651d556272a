/*
 * Plain bean describing one payment option, filled through setters without validation; every int
 * field is 0 and every String null until set.
 */
package com.game.sdk.data;

/**
 * 支付方式
 */
public class PayMethod {

    // 即支付类型
    private int id;
    private String name;
    // 图标名称：R.drawable.ug_icon_<method>
    private String method;
    /**
     * discount and balance are whole numbers; this class states no unit for either.
     */
    private int discount;
    private int balance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
