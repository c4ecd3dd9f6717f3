/*
 * Stand-in for the Mintegral (MBridge) SDK's bid answer: a token for the unit, the SDK's price
 * text (PRICE, per thousand), and the win/loss notices, which it logs (tag MBridgeBid).
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    public static final String PRICE = "500";
    private final String unitId;

    BidResponsed(String unitId) {
        this.unitId = unitId;
    }

    public String getBidToken() {
        return "bid-" + unitId;
    }

    public String getPrice() {
        return PRICE;
    }

    public void sendWinNotice(Context context) {
        Log.d("MBridgeBid", "win notice " + getBidToken());
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.d("MBridgeBid", "loss notice " + getBidToken() + " code " + code.code);
    }

    @Override
    public String toString() {
        return "BidResponsed{token=" + getBidToken() + ", price=" + PRICE + "}";
    }
}
