/*
 * Stand-in for the ad mediation's server-to-server bidding server, on LocalBackend (host "bid").
 * /s2s/bid takes a bid request (the JSON of bid.BidRequest) and answers a bid (bidId, price, nurl,
 * lurl) at PRICE, or an empty reply (no bid) when the request has no token, its placement id
 * starts with "nofill", or it asks for a floor (s2s_return_floor_price) above PRICE. The win and
 * loss notices the bid names (/s2s/win, /s2s/loss) are only recorded.
 */
package localserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public final class BidEndpoints {
    public static final String BID = "/s2s/bid";
    public static final String WIN = "/s2s/win";
    public static final String LOSS = "/s2s/loss";
    /** What this bidder bids, in USD eCPM. */
    public static final double PRICE = 1.0;

    private BidEndpoints() {
    }

    static void register(LocalBackend backend) {
        backend.on(BID, call -> {
            Map<String, String> p = call.params;
            boolean floor = Boolean.parseBoolean(p.get("s2s_return_floor_price"));
            if (p.getOrDefault("token", "").isEmpty() || p.getOrDefault("placementId", "").startsWith("nofill")
                    || floor && Double.parseDouble(p.get("bidFloor")) > PRICE) {
                return "";
            }
            String bidId = UUID.randomUUID().toString();
            String notice = backend.url() + "/" + call.host;
            return new JSONObject().put("bidId", bidId).put("price", PRICE)
                    .put("nurl", notice + WIN + "?bidId=" + bidId).put("lurl", notice + LOSS + "?bidId=" + bidId).toString();
        });
        backend.on(WIN, call -> "");
        backend.on(LOSS, call -> "");
    }
}
