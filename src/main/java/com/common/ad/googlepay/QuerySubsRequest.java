/*
 * Holds the body of one subscription status query: the app and device identity as plain strings,
 * plus the list of subscriptions to check, each a product id with the store's purchase token.
 * Every field is set one by one through its setter, and the class has no getters.
 */
package com.common.ad.googlepay;

import java.util.List;

/** Body of the subscription status query. */
public class QuerySubsRequest {
    private String pkg;
    /**
     * The setter keeps the caller's own list, not a copy, so later changes to that list show up
     * here.
     */
    private List<QueryItem> spList;
    private String dbtId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    /** One subscription: its product and the store's purchase token. */
    public static class QueryItem {
        private final String productId;
        private final String purchaseToken;

        /**
         * In PayManagerTemplate.init, the product id is the PayItem's sku and the token is the key
         * of the queryPurchases entry.
         */
        public QueryItem(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }
}
