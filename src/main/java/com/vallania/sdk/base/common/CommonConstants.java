/*
 * Holds the SDK's fixed ad-type codes, privacy flag values and server addresses, and builds
 * endpoint URLs from them. Every getter except getAdLoadUrl starts from getHost, which always
 * returns the online host. The bidding-result URL may instead be derived from a bid token.
 */
package com.vallania.sdk.base.common;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.listutil.SingleItemList;

public class CommonConstants {
    // ad type
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARDED = 3;
    public static final int NATIVE = 4;
    public static final int INTERACT = 5;
    public static final int SPLASH = 6; // 开屏

    // @description COPPA OFF
    public static final int COPPA_OFF_VALUE = 0;
    // @description COPPA ON
    public static final int COPPA_ON_VALUE = 1;

    // @description DNT OFF
    public static final int DNT_OFF_VALUE = 0;
    // @description DNT ON
    public static final int DNT_ON_VALUE = 1;

    public static final int BLACK_DEVICE_STATE = 1;


    /**
     * Not final, unlike the other constants, so it can be changed at runtime; it starts at -1.
     */
    public static int GOOGLE_ATP_ID = -1;



    //下注唯一前缀
    public static final String AD_BIDDING_DEFAULT_TOKEN_PREFIX = "zAdsbidding";


    private static final String AD_ONLINE_HOST = "https://sdk-api-v3.adservice.example";
    private static final String AD_PRE_HOST = "https://sdk-v3-pre.adservice.example";
    private static final String AD_TEST_HOST = "http://test.adservice.example:9093";
    private static final String AD_BIDDING_DYNAMIC_HOST_TEMPLATE = "https://%s.adservice.example";
    private static final String AD_BIDDING_TEST_TEMPLATE = "http://%s";


    /**
     * 主域名
     */
    public static final String AD_MAIN_HOST = "sdk-api-v3.adservice.example";

    /**
     * 备域名
     */
    public static final List<String> DEFAULT_AD_BACKUP_HOSTS = Collections.emptyList();

    /**
     * 主域名
     */
    public static final List<String> MAIN_AD_HOSTS = SingleItemList.of(AD_MAIN_HOST);

    public static final String VALLANIA_URL = "https://www.adcompany.example/";

    public static final String DEFAULT_EVENT_URL = "https://tracker.adservice.example";



    /**
     * @description 返回请求域名
     */
    public static String getHost() {
        return AD_ONLINE_HOST;
    }

    public static String getAdBiddingUrl() {
        return getHost() + "/bidding";
    }

    /**
     * Takes the host from the caller rather than from getHost.
     */
    public static String getAdLoadUrl(String host) {
        return host + "/ad";
    }

    private static String defaultAdBiddingResultUrl(String host) {
        return host + "/getBiddingResult";
    }

    /**
     * 下注结果域名
     */
    public static String getAdBiddingResultUrl(String host, String token) {
        return getAdBiddingResultUrlImp(host, token);
    }

    private static String getAdBiddingResultUrlImp(final String host, final String token) {
        if (TextUtils.isEmpty(token)) {
            return defaultAdBiddingResultUrl(host);
        }
        String[] parts = token.split("@");
        if (parts == null || parts.length < 2 || TextUtils.isEmpty(parts[0])) {
            return defaultAdBiddingResultUrl(host);
        }

        // The prefix is trimmed, so " eu1 @xyz" gives the same subdomain as "eu1@xyz".
        String dynamic = "https://" + parts[0].trim()+".adservice.example";
        return dynamic + "/getBiddingResult";

    }

    public static String getAppSetting() {
        return getHost() + "/appsetting";
    }

    public static String getAdTypeSetting() {
        return getHost() + "/adtypeSetting";
    }

    public static String getAdUnitSetting() {
        return getHost() + "/unitSetting";
    }

    public static String getPrivacyProtectUrl() {
        return getHost() + "/privacyProtect";
    }
}
