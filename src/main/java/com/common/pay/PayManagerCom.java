package com.common.pay;

/** Holds the pay channel (the store's billing) that the pay requests name. */
public class PayManagerCom {
    private static final PayManagerCom instance = new PayManagerCom();
    private volatile String payChannel;

    public static PayManagerCom getInstance() {
        return instance;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /** The connected channel, or defaultChannel before the pay side is initialised. */
    public String getPayChannel(String defaultChannel) {
        return payChannel == null ? defaultChannel : payChannel;
    }
}
