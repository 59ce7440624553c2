/*
 * Filters, tags and sends ad events to the statistics tracker through one shared singleton.
 * reportEventSever first asks isFilterAdsEventReport whether to drop the map, using online config
 * values cached in onlineConfigParams: a blocklist of upType values for every ad type, plus a
 * blocklist for each adzType. A map that passes is recorded for display quality, used for click
 * notifications, stamped with upVer and sent as JSON under "ads_up_event". The getGame* helpers
 * return the shared common parameters, adding game-name fields for a given screen name.
 */
package com.raltevex.sdk;

import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;
import com.jh.adquality.AdQualityRecorder;
import com.ads.utils.ActivityManagerUtil;
import com.ads.utils.AdReportParamsHolder;
import com.ads.utils.CustomUserSegments;
import com.ads.utils.DauLog;
import com.ads.utils.JsonUtil;
import com.ads.utils.VideoConfig;

import com.common.common.FeatureSettings;
import app.install.CommonParamsProvider;
import app.install.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdsEventReporter {

    /**
     * Stamped into every reported map under the upVer key just before the map is turned into JSON.
     */
    private static final String UP_VER = "4.0";
    private static final String UP_VER_KEY = "upVer";
    private static final String EVENT_NAME = "ads_up_event";
    /**
     * Volatile so that double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile AdsEventReporter instance;

    /**
     * -1 means not yet read. The first event that reaches the check loads it once from online
     * config, and any nonzero value then drops every later event that gets that far.
     */
    private static int ads_up_newevent = -1;
    /**
     * Read once from prefs in the constructor; when true, every event is filtered before any other
     * check.
     */
    private volatile boolean isBuildTest = false;

    // Cache of online config values; "invalidValue" marks keys known to be empty
    private final ConcurrentHashMap<String, String> onlineConfigParams;

    private AdsEventReporter() {
        onlineConfigParams = new ConcurrentHashMap<>();
        isBuildTest = PrefsHelper.getBoolean("IsBuildTest", false);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static AdsEventReporter getInstance() {
        if (instance == null) {
            synchronized (AdsEventReporter.class) {
                if (instance == null) {
                    instance = new AdsEventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Only click events (upType 4) with mediationType 0 notify: adzType 1 goes to the interstitial
     * callback and 4 to the rewarded-video callback. A missing upType defaults to 0 and never
     * notifies.
     */
    private void dispatchAdClickNotify(HashMap<String, Object> map) {
        int upType = CommonUtils.getInt(map.get("upType"), 0);
        int adzType = CommonUtils.getInt(map.get("adzType"), -1);
        int mediationType = CommonUtils.getInt(map.get("mediationType"), 0);
        if (upType == 4 && mediationType == 0) {
            if (adzType == 1) {
                FeatureSettings
                        .getInstance()
                        .onInterstitialClicked();
            } else if (adzType == 4) {
                FeatureSettings
                        .getInstance()
                        .onRewardedVideoClicked();
            }
        }
    }

    /**
     * Builds one tab per level, so a level of 0 or less gives an empty string.
     */
    private String getLevelStr(int level) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < level; ++i) {
            builder.append("\t");
        }

        return builder.toString();
    }

    /**
     * An empty cache entry triggers a fetch. An empty fetch result is stored as the "invalidValue"
     * marker, so later calls return "" without fetching again. A non-empty result is cached and
     * returned unchanged.
     */
    private String getOnlineConfigParams(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = onlineConfigParams.get(key);
        if (TextUtils.isEmpty(value)) {
            value = BaseActHelper.getOnlineConfigParams(key);
            if (TextUtils.isEmpty(value)) {
                onlineConfigParams.put(key, "invalidValue");
                return "";
            } else {
                onlineConfigParams.put(key, value);
                return value;
            }
        } else {
            if (!TextUtils.equals("invalidValue", value)) {
                return value;
            }
            return "";
        }
    }

    // Returns true when the event must not be reported
    private boolean isFilterAdsEventReport(HashMap<String, Object> hasMap) {
        // Runs before any check, so the hook sees every event, including ones that are then
        // dropped.
        ActivityManagerUtil.getInstance().triggerReportAdsEvent(hasMap);
        if (isBuildTest) {
            DauLog.LogDByDebug("reportEventSever 自动化测试不上报数据 hasMap " + hasMap);
            return true;
        }

        String appId = CommonUtils.getString(hasMap.get("appId"), "");
        if (TextUtils.equals("999999", appId)) {
            DauLog.LogDByDebug("reportEventSever id 999999 不上报数据 " + hasMap);
            return true;
        }


        // Events without an adzId are always dropped.
        String adzId = CommonUtils.getString(hasMap.get("adzId"), "");
        if (TextUtils.isEmpty(adzId)) {
            return true;
        }

        if (ads_up_newevent == -1) {
            ads_up_newevent = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("ads_up_newevent"), 0);
        }

        if (ads_up_newevent != 0) {
            return true;
        }

        // Without an upType the event is reported and no blocklist is checked.
        String upType = CommonUtils.getString(hasMap.get("upType"), "");
        if (TextUtils.isEmpty(upType)) {
            return false;
        }
        // A comma-separated list of upType strings blocked for all ad types. For example, "3,4"
        // drops upType "4". Matching is exact, so an entry with a space such as " 4" matches
        // nothing.
        String ad_message_report = CommonUtils.getString(getOnlineConfigParams("ad_message_report"), "");

        if (!TextUtils.isEmpty(ad_message_report)) {
            String[] blockedTypes = ad_message_report.split(",");
            String[] types = blockedTypes;
            int count = blockedTypes.length;

            for(int i = 0; i < count; ++i) {
                String blockedType = types[i];
                if (TextUtils.equals(upType, blockedType)) {
                    return true;
                }
            }
        }

        int adzType = CommonUtils.getInt(hasMap.get("adzType"), -1);
        // For upType "20" the blocklist key comes from timeType, not adzType: 1 uses the
        // interstitial key, 2 the banner key and 3 the rewarded key. Any other timeType is
        // reported unfiltered.
        if (TextUtils.equals(upType, "20")) {
            int et_icon_time = CommonUtils.getInt(hasMap.get("timeType"), -1);
            if (et_icon_time == 1) {
                adzType = 1;
            } else if (et_icon_time == 2) {
                adzType = 0;
            } else if (et_icon_time == 3) {
                adzType = 4;
            } else {
                return false;
            }
        }

        // A missing or negative adzType is reported without a per-type check.
        if (adzType < 0) {
            return false;
        }
        String configAdType = "";
        // adzType values with no case here, such as 5 or 6, leave the key empty, and the event is
        // reported.
        switch (adzType) {
            case 0:
                configAdType = "banner_ad_message_report";
                break;
            case 1:
                configAdType = "int_ad_message_report";
                break;
            case 2:
                configAdType = "sp_ad_message_report";
                break;
            case 3:
                configAdType = "native_ad_message_report";
                break;
            case 4:
                configAdType = "rv_ad_message_report";
                break;
            case 7:
                configAdType = "icon_ad_message_report";
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(configAdType)) {
            return false;
        }
        // A per-type blocklist. For example, adzType 1 with int_ad_message_report set to "3,20"
        // drops upType "3" but reports upType "4".
        String config = CommonUtils.getString(getOnlineConfigParams(configAdType), "");
        if (TextUtils.isEmpty(config)) {
            if (VideoConfig.getInstance().isOpenAdsTest) {
                DauLog.LogDByDebug("reportEventSever " + hasMap);
            }
            return false;
        }
        String[] configStrs = config.split(",");
        for (String str : configStrs) {
            if (TextUtils.equals(upType, str)) {
                return true;
            }
        }
        if (VideoConfig.getInstance().isOpenAdsTest) {
            DauLog.LogDByDebug("reportEventSever " + hasMap);
        }
        return false;
    }

    // Pretty-prints a JSON string with tab indentation
    private String responseFormat(String json) {
        // Tracing {"a":1}: '{' adds "{\n" and raises the level to 1. The next character follows a
        // newline, so a tab goes first. '}' adds "\n", lowers the level to 0 and then the brace,
        // which gives "{\n\t\"a\":1\n}". Commas and opening brackets end a line, and closing
        // brackets start one at the lowered indent.
        StringBuilder builder = new StringBuilder();
        int level = 0;

        for (int i = 0; i < json.length(); ++i) {
            char c = json.charAt(i);
            if (level > 0 && '\n' == builder.charAt(builder.length() - 1)) {
                builder.append(this.getLevelStr(level));
            }

            switch (c) {
                case ',':
                    builder.append(c + "\n");
                    break;
                case '[':
                case '{':
                    builder.append(c + "\n");
                    ++level;
                    break;
                case ']':
                case '}':
                    builder.append("\n");
                    --level;
                    builder.append(this.getLevelStr(level));
                    builder.append(c);
                    break;
                default:
                    builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Only display events (upType 3) with mediationType 0 for rewarded (4) or interstitial (1) ads
     * are recorded. The whole map is also handed to AdReportParamsHolder.
     */
    private void setAdDisplayParam(HashMap<String, Object> map) {
        int upType = CommonUtils.getInt(map.get("upType"), 0);
        int adzType = CommonUtils.getInt(map.get("adzType"), -1);
        int mediationType = CommonUtils.getInt(map.get("mediationType"), 0);
        if (upType == 3 && mediationType == 0 && (adzType == 4 || adzType == 1)) {
            int adzPlat = CommonUtils.getInt(map.get("adzPlat"), -1);
            AdQualityRecorder.getInstance().safeRecordEvent(adzPlat, adzType, 0);
            AdReportParamsHolder.getInstance().setReportParam(map);
        }
    }

    public HashMap<String, Object> getGameParam() {
        HashMap<String, Object> param = CommonParamsProvider.getInstance().getParams();
        return param;
    }

    /**
     * For "SPLASH2", game_name and deputy_game_name are set to "home". For any other non-empty
     * name, both main and deputy names come from the provider and game_name is left as the
     * provider gave it.
     */
    public HashMap<String, Object> getGameValueParam(String game_name) {
        HashMap<String, Object> param = CommonParamsProvider.getInstance().getParams();
        if (TextUtils.isEmpty(game_name)) {
            return param;
        }

        if (game_name.equals("SPLASH2")) {
            param.put("main_game_name", CommonParamsProvider.getInstance().getMainGameName());
            param.put("game_name", "home");
            param.put("deputy_game_name", "home");
        } else {
            param.put("main_game_name", CommonParamsProvider.getInstance().getMainGameName());
            param.put("deputy_game_name", CommonParamsProvider.getInstance().getDeputyGameName());
        }
        return param;
    }

    /**
     * Every event is passed on. "click_ad_cover_view" also adds custom user type 3.
     */
    public void reportAdNewEvent(String eventName, HashMap<String, Object> map, int... values) {
        CacheCleaner.reportEvent(eventName, map, values);
        if (TextUtils.equals("click_ad_cover_view", eventName)) {
            CustomUserSegments.addCustomUserType(3);
        }
    }

    public void reportEventSever(HashMap<String, Object> map) {
        // Filtering comes first, so the display and click side effects happen only for events that
        // will be reported.
        if (isFilterAdsEventReport(map)) {
            return;
        }
        setAdDisplayParam(map);
        dispatchAdClickNotify(map);

        // Writes into the caller's map, so the caller sees upVer afterwards.
        map.put(UP_VER_KEY, UP_VER);
        StatisticHelper.trackEventJson(EVENT_NAME, JsonUtil.toJson(map));

    }

    public void reportEventSeverRealTime(HashMap<String, Object> map) {
        reportEventSever(map);
        // The send is triggered even when the event was filtered and nothing new was tracked.
        app.install.NDStatisticHelper.triggerSend();
    }

    /**
     * Unlike getGameValueParam, this overload sets only game_name to "home" for "SPLASH2" and adds
     * no main or deputy names.
     */
    public HashMap<String, Object> getGameParam(String game_type) {
        HashMap<String, Object> param = getGameParam();

        if (TextUtils.isEmpty(game_type)) {
            return param;
        }

        if (game_type.equals("SPLASH2")) {
            param.put("game_name", "home");
        }

        return param;
    }
}
