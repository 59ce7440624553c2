/*
 * Stores the CDN texts of parameters, encoded, under oss_ plus the parameter name in the onlineSp2
 * preferences, and fills empty parameter values from them.
 */
package app.onlineconfig;

import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters whose value is a file on the config CDN ("ossUrlParam") come in the parameter list
 * with an empty value; their downloaded text is kept here and put in place of that empty value.
 */
class ConfigPostProcessor {

    private static final String SP_TAG = "onlineSp2";
    private static final String KEY_PREFIX = "oss_";

    static void saveOssText(String key, String text) {
        SharedPreferencesUtil.getInstance().setStringWithTag(SP_TAG, KEY_PREFIX + key, AppLogger.encode(text));
    }

    static void process(ConcurrentHashMap<String, String> config) {
        for (Map.Entry<String, String> entry : config.entrySet()) {
            // Parameters that already have a value are never replaced by a stored text.
            if (!TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            String text = AppLogger.decode(SharedPreferencesUtil.getInstance().getStringWithTag(
                    SP_TAG, KEY_PREFIX + entry.getKey(), ""));
            if (!TextUtils.isEmpty(text)) {
                // Writes through to the map, as ConcurrentHashMap entries allow; with no stored
                // text the value stays empty.
                entry.setValue(text);
            }
        }
    }
}
