package adnetwork;

public class AdSdkConstants {
    public static int levelOne = 7;
    public static int levelTwo = 6;
    public static int levelThree = 4;

    /**
     * Names of the ad "new events", indexed by event type: 0 request, 1 fill, 2 show, 3 click,
     * 4 show timeout (levelThree), 5 video completed, 6 request error (levelTwo), 7 show error
     * (levelOne). Event types are the report's upType - 1.
     */
    public static String[] emptyStrings = new String[]{
            "ad_request", "ad_fill", "ad_show", "ad_click",
            "ad_show_timeout", "ad_video_complete", "ad_request_error", "ad_show_error"};

    /** The same table under the names its other callers use. */
    public static final String[] EVENT_NAMES = emptyStrings;
    public static final String[] DB_EVENTS = emptyStrings;
    public static final String[] EVENT_IDS = emptyStrings;

    /** Index of the show-timeout event in the table, under the names its callers use. */
    public static final int showTimeout = 4;
    public static final int showTimeOut = showTimeout;
    public static final int SHOW_TIMEOUT_MODE = showTimeout;
    public static final int SHOW_TIMEOUT_EVENT = showTimeout;
}
