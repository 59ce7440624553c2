/*
 * Initialises the AppsFlyer SDK with a listener that forwards conversion and attribution results
 * to AttributionHelper and OneLinkHelper, which call back into the AfAttrProvider methods here.
 * Those callbacks store a copy of the conversion data and a deep-link flag, and the getters turn
 * the stored data into report maps, a JSON string and invite links. initSDK must run first, since
 * it stores the Application and the delayed flag that manualStartLogSession and
 * onEventOnLineTimeNum depend on.
 */
package app.install;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.common.common.PrefsHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.attr.AfAttrProvider;
import com.common.route.onelink.OneLinkProvider;
import com.common.route.onelink.OneLinkShortLinkCallback;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import attribution.AttributionHelper;
import onelink.OneLinkHelper;

/**
 * The AppsFlyer module: statistics (AppsFlyerProvider), install attribution (AfAttrProvider) and
 * OneLink deep and invite links (OneLinkProvider) over the AppsFlyer SDK. The dev key and the OneLink
 * template come from the manifest meta-data APPSFLYER_DEV_KEY and APPSFLYER_ONELINK (host/template,
 * for example "app.onelink.me/AbCd"). The SDK's conversion data goes to the attribution and OneLink
 * facades, which hand it back to this module.
 */
public class AppsFlyerModule implements AppsFlyerProvider, AfAttrProvider, OneLinkProvider {

    private static final String TAG = "COM-AppsFlyerModule";

    /**
     * Set by initSDK and null until then, so manualStartLogSession does nothing before initSDK
     * runs.
     */
    private Application application;
    private boolean delayed;
    /**
     * Written by the SDK callbacks and read by the getters, possibly on other threads, hence
     * volatile; each getter reads the reference once, so a single call never mixes two maps.
     */
    private volatile Map<String, Object> conversionData;
    /**
     * Only ever set to true; no code in this class clears it.
     */
    private volatile boolean deepLinkHandled;

    @Override
    public void initSDK(Application app, boolean delayed) {
        this.application = app;
        this.delayed = delayed;
        // A missing dev key falls back to an empty string.
        AppsFlyerLib.getInstance().init(PrefsHelper.getString("APPSFLYER_DEV_KEY", ""), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // Success goes to both facades, and OneLinkHelper also hears conversion failures;
                // app-open results and attribution failures go to AttributionHelper alone.
                AttributionHelper.reportConversionSuccess(data);
                OneLinkHelper.reportConversionSuccess(data);
            }

            @Override
            public void onConversionDataFail(String error) {
                AttributionHelper.reportConversionFailure(error);
                OneLinkHelper.reportConversionFail(error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                AttributionHelper.reportAppOpenAttribution(data);
            }

            @Override
            public void onAttributionFailure(String error) {
                AttributionHelper.reportAttributionFailure(error);
            }
        }, app);
        // UnionIdUtils.getAppsFlyerId reads the id from here.
        SharedPreferencesUtil.getInstance().setString(app, "APPSFLY_ID", AppsFlyerLib.getInstance().getAppsFlyerUID(app));
        // With delayReportStatistic the session starts when the app asks for it.
        if (!delayed) {
            AppsFlyerLib.getInstance().start(app);
        }
        // OneLink setup runs after the SDK init and after the id is stored, whether or not the
        // session has started.
        OneLinkHelper.initOneLink(app);
    }

    @Override
    public void manualStartLogSession() {
        // Starts only a delayed session; without the delay, start has already run in initSDK.
        if (application != null && delayed) {
            AppsFlyerLib.getInstance().start(application);
        }
    }

    @Override
    public void onEvent(Context context, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    @Override
    public void onEvent(Context context, String eventName) {
        // An empty map, not null, is passed as the event values.
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<>());
    }

    @Override
    public void onEventOnLineTimeNum(int level) {
        // Level 3 logs app_run_level_3, using the Application saved by initSDK.
        AppsFlyerLib.getInstance().logEvent(application, "app_run_level_" + level, new HashMap<>());
    }

    @Override
    public void onEventNextDayStart(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, "next_day_start", new HashMap<>());
    }

    // ---- attribution ----

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        LogUtil.d(TAG, "conversion data " + data);
        // Stored as a copy, so later changes to the SDK's map do not show here; a null report
        // clears what was stored.
        conversionData = data == null ? null : new HashMap<>(data);
        // Either deep_link_value or af_dp in the data marks a deep link as handled.
        if (data != null && (data.get("deep_link_value") != null || data.get("af_dp") != null)) {
            deepLinkHandled = true;
        }
    }

    @Override
    public void onConversionDataFail(String reason) {
        LogUtil.d(TAG, "conversion failed " + reason);
    }

    @Override
    public void onAttributionFailure(String reason) {
        LogUtil.d(TAG, "attribution failed " + reason);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        LogUtil.d(TAG, "app open attribution " + data);
        if (data != null && (data.get("deep_link_value") != null || data.get("af_dp") != null)) {
            deepLinkHandled = true;
        }
    }

    /** {"info": conversion data} once AppsFlyer reported it, else "". */
    @Override
    public String getLocAttInfo() {
        Map<String, Object> data = conversionData;
        if (data == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            // The data is nested as a string, not as an object, so a result looks like
            // {"info":"{\"af_status\":\"Organic\"}"}.
            json.put("info", new JSONObject(data).toString());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** af_status, media_source and campaign of the install, for event reports. */
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = conversionData;
        if (data != null) {
            // Missing values become empty strings, so once data exists all three keys are present;
            // before that the map is empty.
            params.put("af_status", str(data.get("af_status")));
            params.put("media_source", str(data.get("media_source")));
            params.put("campaign", str(data.get("campaign")));
        }
        return params;
    }

    /** The same facts under the in-house statistics' names. */
    @Override
    public Map<String, Object> getNdParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = conversionData;
        if (data != null) {
            // The same values as getReportParams, under names prefixed with an underscore.
            params.put("_af_status", str(data.get("af_status")));
            params.put("_media_source", str(data.get("media_source")));
            params.put("_campaign", str(data.get("campaign")));
        }
        return params;
    }

    /** The campaign's user parameters, for when the UATT server gave none; null before conversion data. */
    @Override
    public Map<String, String> getLocUattMap() {
        Map<String, Object> data = conversionData;
        if (data == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("media_source", str(data.get("media_source")));
        map.put("campaign", str(data.get("campaign")));
        // In this local fallback, type is always "0".
        map.put("type", "0");
        return map;
    }

    // ---- OneLink ----

    @Override
    public void onAfInited(Application app) {
        LogUtil.d(TAG, "onelink ready");
    }

    @Override
    public boolean isAtHandled() {
        return deepLinkHandled;
    }

    /** A OneLink invite link from the template; "" without a template. */
    @Override
    public String buildInviteLink(String activityId, String inviteCode, String inviteName) {
        String template = PrefsHelper.getString("APPSFLYER_ONELINK", "");
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        return Uri.parse("https://" + template).buildUpon()
                .appendQueryParameter("pid", "af_app_invites")
                .appendQueryParameter("c", str(activityId))
                .appendQueryParameter("deep_link_value", str(inviteCode))
                .appendQueryParameter("deep_link_sub1", str(inviteName))
                .build().toString();
    }

    /** Without AppsFlyer's link shortener the full link is handed back. */
    @Override
    public void buildInviteShortLink(String activityId, String inviteCode, String inviteName, OneLinkShortLinkCallback callback) {
        // The callback runs synchronously with the same string, which is empty when no template is
        // set.
        callback.onResult(buildInviteLink(activityId, inviteCode, inviteName));
    }

    /**
     * Null becomes an empty string; anything else becomes its String.valueOf text.
     */
    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
