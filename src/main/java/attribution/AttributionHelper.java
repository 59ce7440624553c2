/*
 * Routes attribution events and lookups to a provider fetched from the service locator on first
 * use and then cached. Report methods forward their arguments when a provider exists and otherwise
 * do nothing. Getters catch provider exceptions and fall back to an empty map, an empty string or
 * null. Every public method goes through the same cached lookup, so after the first call the
 * locator is not consulted again.
 */
package attribution;

import locator.ServiceLocator;

import com.common.common.utils.LogUtil;
import com.common.route.attr.AfAttrProvider;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Attribution Helper
 *
 * Dispatches attribution calls to the registered {@link AfAttrProvider}.
 * If no provider is present, callbacks do nothing and getters return empty results.
 */
public class AttributionHelper {
    private static AfAttrProvider cachedProvider;
    /**
     * Set after the first lookup even when it finds nothing, so a missing provider is not looked
     * up again and attribution stays disabled for the life of the class.
     */
    private static boolean initialized = false;

    public static void reportAttributionFailure(String message) {
        AfAttrProvider p = getProvider();
        if (p != null) p.onAttributionFailure(message);
    }

    private static AfAttrProvider getProvider() {
        if (!initialized) {
            cachedProvider = ServiceLocator.getInstance().getService(AfAttrProvider.class);
            initialized = true;
            // Logged only on that first lookup, since later calls skip this block.
            if (cachedProvider == null) {
                LogUtil.log("AfAttrHelper", "provider not found, attribution disabled");
            }
        }
        return cachedProvider;
    }

    public static Map<String, Object> getNdParams() {
        AfAttrProvider p = getProvider();
        if (p == null) return Collections.emptyMap();
        try {
            Map<String, Object> params = p.getNdParams();
            return params != null ? params : Collections.emptyMap();
        } catch (Exception e) {
            if (LogUtil.isDebug()) LogUtil.log("AfAttrHelper", "getNdParams error: " + e.getMessage());
            return Collections.emptyMap();
        }
    }

    /**
     * Unlike the other getters, returns null instead of an empty map when there is no provider or
     * the provider throws; a null from the provider is passed through unchanged.
     */
    public static Map<String, String> getLocUattMap() {
        AfAttrProvider p = getProvider();
        if (p == null) return null;
        try {
            return p.getLocUattMap();
        } catch (Exception e) {
            if (LogUtil.isDebug()) LogUtil.log("AfAttrHelper", "getLocUattMap error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the provider's JSON string and returns its "info" field; for example {"info":"abc"}
     * gives "abc". A null or empty string, a missing field, unparsable JSON or a provider
     * exception all give an empty string.
     */
    public static String getLocAttInfo() {
        AfAttrProvider p = getProvider();
        if (p == null) return "";
        try {
            String json = p.getLocAttInfo();
            if (json == null || json.isEmpty()) return "";
            try {
                JSONObject obj = new JSONObject(json);
                return obj.optString("info", "");
            } catch (Exception e) {
                if (LogUtil.isDebug()) LogUtil.log("AfAttrHelper", "getLocAttInfo parse json error: " + e.getMessage());
                return "";
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) LogUtil.log("AfAttrHelper", "getLocAttInfo error: " + e.getMessage());
            return "";
        }
    }

    public static Map<String, Object> getReportParams() {
        AfAttrProvider p = getProvider();
        if (p == null) return Collections.emptyMap();
        try {
            Map<String, Object> params = p.getReportParams();
            return params != null ? params : Collections.emptyMap();
        } catch (Exception e) {
            if (LogUtil.isDebug()) LogUtil.log("AfAttrHelper", "getReportParams error: " + e.getMessage());
            return Collections.emptyMap();
        }
    }

    /**
     * Report methods do not catch provider exceptions, unlike the getters, so a throwing provider
     * propagates to the caller.
     */
    public static void reportConversionSuccess(Map<String, Object> data) {
        AfAttrProvider p = getProvider();
        if (p != null) p.onConversionDataSuccess(data);
    }

    public static void reportConversionFailure(String msg) {
        AfAttrProvider p = getProvider();
        if (p != null) p.onConversionDataFail(msg);
    }

    public static void reportAppOpenAttribution(Map<String, String> data) {
        AfAttrProvider p = getProvider();
        if (p != null) p.onAppOpenAttribution(data);
    }
}
