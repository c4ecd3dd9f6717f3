package com.common.pay;

/** Reply of an order verification: the server's order number of the verified order. */
public class PayVerifyOrderNoResponse extends NetResultBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
