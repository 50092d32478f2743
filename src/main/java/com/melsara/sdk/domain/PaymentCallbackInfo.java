/*
 * Success result of a payment: the order id and the amount charged after the discount.
 */
package com.melsara.sdk.domain;

public class PaymentCallbackInfo {
    public String orderid;
    public double money;

    public PaymentCallbackInfo(String orderid, double money) {
        this.orderid = orderid;
        this.money = money;
    }
}
