/*
 * A mutable holder for one bid entry whose setters return this, so an entry is filled in one chain
 * of calls, e.g. new BidRequest().setAppId(a).setPlatId("15").setBidFloor(0.5). Nothing is checked
 * or defaulted: a field never set stays null, 0 or false, and the getters return the values as
 * stored.
 */
package bidding;

/**
 * One platform's entry in a remote bid request, built by the adapter's preLoadBid and sent by
 * RemoteBidAction to the auction server.
 */
public class BidRequest {
    private String appId;
    private String placementId;
    private String idVal;
    /** The network's id, e.g. "15". */
    private String platId;
    /** The virtual platform id of the config; the auction answers under this id. */
    private String adzTag;
    private int materialType;
    private int instl;
    private String token;
    /**
     * Holds whatever the caller passes, with no unit check.
     */
    private long timestamp;
    private String sdkVer;
    /**
     * The setter and getter keep the lowercase z: setzKey and getzKey.
     */
    private String zKey;
    private int adzType;
    /**
     * Keeps its underscored name in the field, setter and getter alike, with
     * isS2s_return_floor_price as the getter.
     */
    private boolean s2s_return_floor_price;
    /**
     * Stays 0.0 when no floor is set, since the field is a primitive; bidFloorCur stays null then.
     */
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setS2s_return_floor_price(boolean s2s_return_floor_price) {
        this.s2s_return_floor_price = s2s_return_floor_price;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getIdVal() {
        return idVal;
    }

    public String getPlatId() {
        return platId;
    }

    public String getAdzTag() {
        return adzTag;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getInstl() {
        return instl;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getzKey() {
        return zKey;
    }

    public int getAdzType() {
        return adzType;
    }

    public boolean isS2s_return_floor_price() {
        return s2s_return_floor_price;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public String getBidFloorCur() {
        return bidFloorCur;
    }
}
