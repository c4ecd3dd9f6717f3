/* A bid request that a bidding adapter builds in preLoadBid for the framework to send. */
package bid;

/**
 * Each setter stores its value and returns this, so preLoadBid can build the whole request in one
 * chain; no value is checked here.
 */
public class BidRequest {
    /**
     * AdsManager.sendBid turns this object into JSON with Gson, so these field names, spelled as
     * they are, become the body's keys.
     */
    public String appId, placementId, platId, adzTag, token, zKey, bidFloorCur;
    public long timestamp;
    public int adzType;
    public boolean s2s_return_floor_price;
    public double bidFloor;

    public BidRequest setAppId(String appId) { this.appId = appId; return this; }
    public BidRequest setPlacementId(String placementId) { this.placementId = placementId; return this; }
    public BidRequest setPlatId(String platId) { this.platId = platId; return this; }
    public BidRequest setAdzTag(String adzTag) { this.adzTag = adzTag; return this; }
    /**
     * A non-empty token makes requestBid send the request to the bidding server; with none, the
     * adapter reports its own price.
     */
    public BidRequest setToken(String token) { this.token = token; return this; }
    public BidRequest setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
    public BidRequest setzKey(String zKey) { this.zKey = zKey; return this; }
    public BidRequest setAdzType(int adzType) { this.adzType = adzType; return this; }
    public BidRequest setS2s_return_floor_price(boolean value) { this.s2s_return_floor_price = value; return this; }
    public BidRequest setBidFloor(double bidFloor) { this.bidFloor = bidFloor; return this; }
    public BidRequest setBidFloorCur(String bidFloorCur) { this.bidFloorCur = bidFloorCur; return this; }
}
