/*
 * Helpers shared by the online config classes: logging under one tag, Base64 wrapping of cached
 * values, and flattening a JSON object into a map.
 */
package app.onlineconfig;

import android.text.TextUtils;
import android.util.Base64;

import com.common.common.utils.LogUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Logging of the online parameters, and the form their cached copies are kept in.
 */
class AppLogger {

    private static final String TAG = "COM-OnlineConfig";

    static void log(String msg) {
        LogUtil.log(TAG, msg);
    }

    static void logReport(String msg) {
        LogUtil.log(TAG + "-Report", msg);
    }

    /** The stored form of a cached value (Base64 of its UTF-8 bytes). */
    static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // NO_WRAP keeps the text on one line, and decode uses the same flag, so the two round-trip
        // any UTF-8 string.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A cached value back from its stored form; "" when there is none or it is unreadable. */
    static String decode(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            log("cached value unreadable: " + e.getMessage());
            return "";
        }
    }

    /** The top-level entries of a JSON object text; empty when the text is empty or not an object. */
    static Map<String, Object> toParamMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps each value's org.json type, and a JSON null arrives as
                // JSONObject.NULL, not as Java null.
                map.put(key, obj.opt(key));
            }
        } catch (Exception e) {
            // A parse failure happens before any key is added, so the map is returned empty.
            log("not a JSON object: " + json);
        }
        return map;
    }
}
