/* Stand-in for the Mintegral (MBridge) SDK's ids of an ad, handed to every ad callback. */
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{unitId=" + unitId + "}";
    }
}
