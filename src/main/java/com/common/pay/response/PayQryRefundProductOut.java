package com.common.pay.response;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/** Reply listing the products of this user whose payment was refunded. */
public class PayQryRefundProductOut extends NetResultBean {
    private List<Map<String, String>> products;

    public List<Map<String, String>> getProducts() {
        return products;
    }
}
