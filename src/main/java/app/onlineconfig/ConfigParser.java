/*
 * Validates one config server answer and applies it through OnlineConfigStore, either keeping the
 * cached parameters or applying new ones. An answer that is missing, not a JSON object, or without
 * code "0000" ends in an exception before the store is touched. CDN-backed parameter texts are
 * downloaded and reported one by one through OnlineConfigReporter before the new parameters are
 * applied. The hash is saved last.
 */
package app.onlineconfig;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/**
 * Reads one answer of the online config server and applies it to the store. The answer is a JSON
 * object: "code" ("0000" when the answer is good), "serverTime" (ms) and "timeZone" ("+08:00") of
 * the server, "hash" of the parameters, either "useCache": true (the parameters are the ones the
 * app has) or "config" (the parameters), "ab" (A/B values to confirm) and "ossUrl" (parameter name
 * to the CDN file that holds its value).
 */
class ConfigParser {

    private final OnlineConfigManager2 manager;
    private final OnlineConfigStore store;
    private final OnlineConfigReporter reporter;

    ConfigParser(OnlineConfigManager2 manager, OnlineConfigStore store, OnlineConfigReporter reporter) {
        this.manager = manager;
        this.store = store;
        this.reporter = reporter;
    }

    /**
     * @return first: the answer was good; second: new parameters were applied (false when the
     *         cached ones stay in force)
     * @throws IllegalStateException when the answer is missing or not a good one, so the load is tried again
     */
    BooleanPair parse(Context context, String json) {
        if (json == null) {
            throw new IllegalStateException("no answer");
        }
        // A malformed text throws from Gson here, and a non-object answer throws from
        // getAsJsonObject, both before the store changes.
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        JsonElement code = answer.get("code");
        if (code == null || !"0000".equals(code.getAsString())) {
            throw new IllegalStateException("answer code " + code);
        }
        store.saveRequestId(answer.get("timeZone"));
        store.saveCacheVersion(answer.get("serverTime"));
        JsonObject ab = objectOf(answer, "ab");
        boolean changed;
        JsonElement useCache = answer.get("useCache");
        // A useCache that is false or absent means the answer carries the parameters; ab is passed
        // in both cases.
        if (useCache != null && useCache.getAsBoolean()) {
            store.applyRequestCache(context, ab);
            changed = false;
        } else {
            JsonObject config = objectOf(answer, "config");
            // Downloaded before applyDefaultConfig, so their texts are already stored when the new
            // parameters are applied.
            downloadOssTexts(objectOf(answer, "ossUrl"));
            // A missing config is applied as an empty object rather than skipped.
            store.applyDefaultConfig(context, config == null ? new JsonObject() : config, ab);
            changed = true;
        }
        JsonElement hash = answer.get("hash");
        // Saved only after the parameters were applied, and only when the answer has a non-null
        // hash; otherwise the previous hash stays.
        if (hash != null && !hash.isJsonNull()) {
            store.saveRequestHash(hash.getAsString());
        }
        return new BooleanPair(true, changed);
    }

    private void downloadOssTexts(JsonObject ossUrls) {
        if (ossUrls == null) {
            return;
        }
        int count = 0;
        for (Map.Entry<String, JsonElement> entry : ossUrls.entrySet()) {
            String url = entry.getValue().getAsString();
            String host = Uri.parse(url).getHost();
            String uuid = UUID.randomUUID().toString();
            long start = SystemClock.elapsedRealtime();
            // count is the file's 1-based position in ossUrl, e.g. 3 for the third file, and goes
            // into its report.
            count++;
            try {
                String text = manager.downloadText(url);
                ConfigPostProcessor.saveOssText(entry.getKey(), text);
                // Each file gets its own random uuid and a duration in milliseconds from
                // elapsedRealtime, which clock changes do not affect.
                reporter.reportOssEvent(true, host, uuid, count, (int) (SystemClock.elapsedRealtime() - start));
            } catch (Exception e) {
                AppLogger.log("CDN file of " + entry.getKey() + " not loaded: " + e);
                // A failed file is reported and skipped. The others still load, and the text
                // stored earlier for this key is left as it was.
                reporter.reportOssEvent(false, host, uuid, count, (int) (SystemClock.elapsedRealtime() - start));
            }
        }
    }

    private static JsonObject objectOf(JsonObject answer, String key) {
        JsonElement element = answer.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
