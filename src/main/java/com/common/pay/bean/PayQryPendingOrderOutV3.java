package com.common.pay.bean;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/** Reply listing the orders of this user that are placed and not paid yet. */
public class PayQryPendingOrderOutV3 extends NetResultBean {
    private List<Map<String, String>> orders;

    public List<Map<String, String>> getOrders() {
        return orders;
    }
}
