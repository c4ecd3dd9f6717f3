/* The bid answer the framework hands to a bidding adapter's onBidResult. */
package bid;

public class BidResult {
    private String bidId, nurl, lurl;
    private double price;

    public String getBidId() { return bidId; }
    public double getPrice() { return price; }
    public String getNurl() { return nurl; }
    public String getLurl() { return lurl; }
}
