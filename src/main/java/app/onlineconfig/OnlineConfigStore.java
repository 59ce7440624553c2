/*
 * Holds online config state and persists it in SharedPreferences: a cache version with the elapsed
 * time it was saved, a request id, a request hash, the main config JSON and an AB config JSON, the
 * two JSON strings encoded through AppLogger under the onlineSp2 tag. applyDefaultConfig and
 * applyRequestCache write the JSON and rebuild the in-memory maps through applyConfig, while
 * getConfigValue and getMergedConfig rebuild them lazily from storage on first read. The AB JSON
 * becomes configMap with its key order in orderedKeys, and configMap also carries per-key retry
 * counts.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.install.EventFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OnlineConfigStore {

    /**
     * The Long fields stay null until first read from preferences, so null means not loaded yet
     * and 0 means nothing stored.
     */
    private Long cacheVersion;
    private String requestId;
    private Long savedElapsedTime;
    private ConcurrentHashMap<String, String> configMap;
    private List<String> orderedKeys = new ArrayList<String>(4);
    private String requestHash;
    private volatile boolean ready = false;
    /**
     * Only replaced as a whole, and volatile so readers see the finished map.
     */
    private volatile ConcurrentHashMap<String, String> mergedConfig;

    // The three hidden names come out the same, so a suffix keeps the three values apart.
    private static final String cacheVersionKey = KeyCodec.StringDecoder.decode(new byte[]{},
        new byte[]{}) + "_cache_version";
    private static final String requestIdKey = KeyCodec.StringDecoder.decode(new byte[]{},
        new byte[]{}) + "_request_id";
    private static final String elapsedTimeKey = KeyCodec.StringDecoder.decode(new byte[]{},
        new byte[]{}) + "_elapsed_time";

    public long getCacheVersion() {
        if (cacheVersion == null) {
            cacheVersion = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getAppContext(),
                cacheVersionKey, 0L);
        }
        return cacheVersion;
    }

    public String getRequestId() {
        if (requestId == null) {
            requestId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getAppContext(),
                requestIdKey, "");
        }
        // An empty stored id is reported as null.
        return TextUtils.isEmpty(requestId) ? null : requestId;
    }

    public long getRemainingTime() {
        long cacheVer = getCacheVersion();
        if (cacheVer == 0) {
            return 0L;
        }
        long elapsedNow = SystemClock.elapsedRealtime();
        long saved = getSavedElapsedTime();
        // elapsedRealtime counts from boot, so a saved value above the current one means a reboot
        // since saving; that, or nothing saved, resets the timing and gives 0.
        if (saved == 0 || saved > elapsedNow) {
            clearTiming();
            return 0L;
        }
        // Elapsed time since saving plus the cache version, e.g. version 60000, saved 1000000 and
        // now 1030000 give 30000 + 60000 = 90000.
        return elapsedNow - saved + cacheVer;
    }

    public void saveCacheVersion(JsonElement element) {
        if (element != null) {
            cacheVersion = element.getAsLong();
            // The elapsed time is captured together with the version so getRemainingTime measures
            // from this save.
            savedElapsedTime = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getAppContext(),
                cacheVersionKey, cacheVersion);
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getAppContext(),
                elapsedTimeKey, savedElapsedTime);
        }
    }

    /**
     * Zeroes both values in memory and in preferences, so getRemainingTime returns 0 until the
     * next saveCacheVersion.
     */
    public void clearTiming() {
        savedElapsedTime = 0L;
        cacheVersion = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getAppContext(),
            cacheVersionKey, 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getAppContext(),
            elapsedTimeKey, 0L);
    }

    private long getSavedElapsedTime() {
        if (savedElapsedTime == null) {
            savedElapsedTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getAppContext(),
                elapsedTimeKey, 0L);
        }
        return savedElapsedTime;
    }

    private static String readSpString(String key) {
        return AppLogger.decode(SharedPreferencesUtil.getInstance().getStringWithTag(
            "onlineSp2", key, ""));
    }

    private void writeSpString(String key, String value) {
        String encoded = AppLogger.encode(value);
        SharedPreferencesUtil.getInstance().setStringWithTag(
            "onlineSp2", key, encoded);
    }

    public void saveRequestId(JsonElement element) {
        if (element == null) {
            return;
        }
        String id = element.getAsString();
        if (id != null) {
            requestId = id;
            SharedPreferencesUtil.getInstance().setString(
                UserAppHelper.getAppContext(), requestIdKey, id);
        }
    }

    /**
     * Builds a fresh map from the main JSON: primitives are stored through getAsString, so "x"
     * becomes x, while arrays, objects and JSON null are stored as JSON text such as [1] or null.
     * Entries of an ossUrlParam array become keys with empty values. Empty or {} input, or any
     * parse failure including a top level that is not an object, leaves the map empty, yet the AB
     * config is still parsed and post-processing still runs.
     */
    private void applyConfig(String json, String abJson) {
        ConcurrentHashMap<String, String> config = new ConcurrentHashMap<String, String>();
        if (!(TextUtils.isEmpty(json) || "{}".equals(json))) {
            try {
                JsonObject obj = (JsonObject) new JsonParser().parse(json);
                for (String key : obj.keySet()) {
                    JsonElement element = obj.get(key);
                    String value = "";
                    if (element != null && element.isJsonPrimitive()) {
                        value = element.getAsString();
                    } else if (element != null) {
                        value = element.toString();
                    }
                    if (value == null || key == null) {
                        continue;
                    }
                    config.put(key, value);
                }
                JsonElement ossElement = obj.get("ossUrlParam");
                if (ossElement != null && ossElement.isJsonArray()) {
                    JsonArray array = ossElement.getAsJsonArray();
                    for (JsonElement e : array) {
                        config.put(e.getAsString(), "");
                    }
                }
                // Reached only when all of the parsing above succeeds; Gson gives null here when
                // nds_event_filter is absent.
                EventFilter.getInstance().updateFilter(obj.get("nds_event_filter"));
            } catch (Exception ex) {
                config.clear();
            }
        }
        parseAbConfig(abJson);
        ConfigPostProcessor.process(config);
        // Assigned only after post-processing, so readers see only a finished map.
        mergedConfig = config;
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
        AppLogger.log("通知在线参数已经拿到, 结果:true");
    }

    /**
     * Returns an empty string for a missing key or when loading fails, building mergedConfig from
     * storage on first use.
     */
    public String getConfigValue(String key) {
        String result = "";
        try {
            if (mergedConfig == null) {
                applyConfig(readSpString("onlineJson2"),
                    readSpString("onlineJsonAb"));
            }
            if (mergedConfig.containsKey(key)) {
                result = mergedConfig.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public HashMap<String, String> getMergedConfig() {
        if (mergedConfig == null) {
            applyConfig(readSpString("onlineJson2"),
                readSpString("onlineJsonAb"));
        }
        // A copy is returned, so callers cannot change the stored map.
        return new HashMap<String, String>(mergedConfig);
    }

    /**
     * On success configMap is replaced and orderedKeys refilled in the JSON's key order; every
     * value must be a primitive, since getAsString on an object or array throws and lands in the
     * catch. Empty input or any failure leaves both collections empty, though configMap stays null
     * if no AB config was ever parsed.
     */
    private void parseAbConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
                if (obj != null) {
                    configMap = new ConcurrentHashMap<String, String>(4);
                    orderedKeys.clear();
                    for (Object obj2 : obj.keySet()) {
                        String key = (String) obj2;
                        orderedKeys.add(key);
                        configMap.put(key, obj.get(key).getAsString());
                    }
                    AppLogger.log(configMap.toString());
                    return;
                }
            }
        } catch (Exception ex) {
            AppLogger.log("解析AB配置出现异常");
        }
        if (configMap != null) {
            configMap.clear();
        }
        if (orderedKeys != null) {
            orderedKeys.clear();
        }
    }

    public void saveAbConfig(JsonObject ob) {
        if (ob != null) {
            AppLogger.log("" + ob);
            writeSpString("onlineJsonAb", ob.toString());
        } else {
            // An empty string is stored for null, which parseAbConfig treats as no AB config.
            writeSpString("onlineJsonAb", "");
        }
    }

    /**
     * Stored raw under REQUEST_HASH_KEY, unlike the config JSON, which is encoded.
     */
    public void saveRequestHash(String hash) {
        requestHash = hash;
        SharedPreferencesUtil.getInstance().setStringWithTag(
            "onlineSp2", "REQUEST_HASH_KEY", hash);
    }

    public String getRequestHash() {
        return requestHash;
    }

    public void loadCachedRequestHash() {
        String cached = SharedPreferencesUtil.getInstance().getStringWithTag(
            "onlineSp2", "REQUEST_HASH_KEY", "");
        // An empty stored value leaves requestHash unchanged.
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        requestHash = cached;
        AppLogger.log("getCachedRequestHash hashValue:" + cached);
    }

    /**
     * Retry counts share configMap with the AB keys under key + "_RETRY_COUNT", e.g. exp1 uses
     * exp1_RETRY_COUNT; this needs configMap built by parseAbConfig, and a non-numeric value makes
     * parseInt throw.
     */
    public int getRetryCount(String key) {
        String retryKey = key + "_RETRY_COUNT";
        String value = configMap.get(retryKey);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public void putRetryCount(String key, String count) {
        String retryKey = key + "_RETRY_COUNT";
        configMap.put(retryKey, count);
    }

    /**
     * Drops the key, its order entry and its retry count; with save set, the remaining configMap,
     * other retry counts included, is written back as the stored AB JSON.
     */
    public void removeConfig(String key, boolean save) {
        configMap.remove(key);
        orderedKeys.remove(key);
        String retryKey = key + "_RETRY_COUNT";
        configMap.remove(retryKey);
        if (save) {
            writeSpString("onlineJsonAb", new Gson()
                .toJsonTree(configMap).getAsJsonObject().toString());
        }
    }

    /**
     * Adds _cur_req_ver to the passed object itself, then persists the AB and main JSON before
     * rebuilding the maps, so a later lazy reload from storage yields the same config.
     */
    public void applyDefaultConfig(Context context, JsonObject json, JsonObject ab) {
        json.addProperty("_cur_req_ver",
            AppVersionUtils.getInstance().getRequestVersion(context));
        String content = json.toString();
        saveAbConfig(ab);
        writeSpString("onlineJson2", content);
        applyConfig(content, ab == null ? "" : ab.toString());
        AppLogger.log("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * Reuses the stored main JSON with a fresh _cur_req_ver; if it cannot be parsed, nothing is
     * saved or applied, the AB config included, and only a log line is written.
     */
    public void applyRequestCache(Context context, JsonObject ab) {
        String cached = readSpString("onlineJson2");
        try {
            JsonObject obj = (JsonObject) new JsonParser().parse(cached);
            obj.addProperty("_cur_req_ver",
                AppVersionUtils.getInstance().getRequestVersion(context));
            String merged = obj.toString();
            saveAbConfig(ab);
            writeSpString("onlineJson2", merged);
            applyConfig(merged, ab == null ? "" : ab.toString());
            AppLogger.log("请求缓存生效中，缓存参数配置 = " + merged);
        } catch (Exception ex) {
            AppLogger.log("请求缓存生效中，本地配置合并版本号失败, exception:" + ex.getMessage());
        }
    }

    /**
     * Returns the live map rather than a copy, as getOrderedKeys does for the key list, so changes
     * made by callers affect this store.
     */
    public Map<String, String> getAbConfig() {
        return configMap;
    }

    public List<String> getOrderedKeys() {
        return orderedKeys;
    }
}
