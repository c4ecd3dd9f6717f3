package com.common.ad.googlepay;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/** Reply of the subscription status query: per product its productId and status ("1" active, "0" not). */
public class QuerySubsResponse extends NetResultBean {
    private List<Map<String, String>> spList;

    public List<Map<String, String>> getSpList() {
        return spList;
    }
}
