/* Stand-in for the InMobi SDK's loaded-ad info: the creative id and the bid (price per thousand). */
package com.inmobi.ads;

public class AdMetaInfo {
    private final String creativeID;
    private final double bid;

    public AdMetaInfo(String creativeID, double bid) {
        this.creativeID = creativeID;
        this.bid = bid;
    }

    public String getCreativeID() {
        return creativeID;
    }

    public double getBid() {
        return bid;
    }
}
