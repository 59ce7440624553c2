/*
 * Plain data holder for one entry of AdzConfig's childConfigs list. Gson fills the public fields
 * by name, so renaming a field changes which JSON key is read. Callers may read the fields
 * directly or through the four getters, which only return them, and apiCreativeId is the one field
 * that is written at run time.
 */
package config;

/**
 * A child unit of a mediation zone (AdMob or MAX): the network behind one unit id, as the ad
 * configuration lists it.
 */
public class AdNetworkConfig {

    public String adzCode;

    public int adzType;

    public String adzId;

    public int adzUnionType;

    public int platformId;

    public int pPlatId;

    public int adzPlat;

    /** 1 when the unit is a bidding unit. */
    public int bidding;

    public int showTimeOut;

    public String timesLimit;

    /** Virtual ids of the unit, comma separated. */
    public String virId;

    public String setId;

    public String flowGroupId;

    public String rotaId;

    public String adzReserved;

    public String setReserved;

    public String flowGroupReserved;

    public String rotaReserved;

    /** Creative of the last shown API ad, kept for the close report. */
    public String apiCreativeId;

    public boolean canOnlineInstall;

    public int getAdzPlat() {
        return adzPlat;
    }

    public int getBidding() {
        return bidding;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getVirId() {
        return virId;
    }
}
