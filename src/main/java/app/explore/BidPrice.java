/*
 * Holds a tier name and a price, plus a request key that stays NO_REQUEST_KEY until setRequestKey
 * assigns one; the two string constants name custom parameter keys.
 */
package app.explore;

public final class BidPrice {
    public static final String CUSTOM_PARAM_KEY = "AdmobKV";
    public static final String FLOW_GROUP_CUSTOM_PARAM_KEY = "AdmobKVExplore";
    /**
     * Value of requestKey meaning no key has been assigned.
     */
    public static final int NO_REQUEST_KEY = 0;
    private int requestKey = NO_REQUEST_KEY;
    private final String tier;
    private final double price;

    public BidPrice(String tier, double price) {
        this.tier = tier;
        this.price = price;
        requestKey = NO_REQUEST_KEY;
    }

    public double getPrice() {
        return price;
    }

    public int getRequestKey() {
        return requestKey;
    }

    public String getTier() {
        return tier;
    }

    public void setRequestKey(int requestKey) {
        this.requestKey = requestKey;
    }

}
