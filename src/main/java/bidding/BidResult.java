/*
 * A read-only answer entry with getters only; no setter or constructor in the class fills its
 * private fields, so they are set from outside by reflection, and any not filled stay null or 0.0.
 */
package bidding;

/**
 * One platform's answer from the auction server: the clearing price, the ad payload the network's
 * SDK loads, and the win (nurl), loss (lurl) and billing (burl) notice URLs.
 */
public class BidResult {
    /** The adzTag of the request entry, i.e. the virtual platform id. */
    private String platformId;
    private String bidId;
    private double price;
    private String payLoad;
    private String nurl;
    private String lurl;
    private String burl;

    public String getPlatformId() {
        return platformId;
    }

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    @Override
    public String toString() {
        // Prints only platformId, bidId and price; the payload and the notice URLs are left out.
        return "BidResult{platformId=" + platformId + ", bidId=" + bidId + ", price=" + price + '}';
    }
}
