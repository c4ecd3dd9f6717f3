package com.common.pay;

import java.util.List;
import java.util.Map;

/** Reply listing the paid orders of this user that are still to be delivered. */
public class PayQryFixOrderOut extends NetResultBean {
    private List<Map<String, String>> orders;

    public List<Map<String, String>> getOrders() {
        return orders;
    }
}
