/*
 * Keeps the server's raw text per placement id, not a parsed object, and runs it through
 * AdvantaUtil.getDecryptConfig and JSON mapping on every read. initLocalAdConfig fills the map
 * from the files once per id. saveAdvantaConfig writes to memory and then to the file, and
 * removeAdvantaConfig drops both. Text is admitted only when parse gives a non-null config, so the
 * map never holds text that fails to map.
 */
package com.renralin.advanta.net.config;

import android.text.TextUtils;

import com.ads.utils.JsonUtil;
import com.common.common.UserAppHelper;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last ad config the server gave for each placement id, kept in memory and in a JSON file
 * under filesDir/Advanta, so that it outlives the process. Each get parses a fresh copy, because
 * the ad objects edit the beans they load.
 */
public class AdvantaConfigManager {

    /**
     * Concurrent map, so loads from files and saves of server answers on other threads can
     * interleave on it.
     */
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();

    /** Loads the stored configs of the given placement ids (the AdVanta units of the ad config). */
    public static void initLocalAdConfig(Set<String> pids) {
        if (pids == null) {
            return;
        }
        for (String pid : pids) {
            // An id already in memory is skipped, so a later call never replaces a newer saved
            // answer with the older file copy.
            if (TextUtils.isEmpty(pid) || CONFIGS.containsKey(pid)) {
                continue;
            }
            String json = AdvantaUtil.readStringFromJsonFile(UserAppHelper.getAppContext(), fileName(pid));
            // Empty or unmappable file text leaves the id out, and getAdvantaConfig then returns
            // null for it.
            if (parse(json) != null) {
                CONFIGS.put(pid, json);
            }
        }
        LogUtils.logD(" initLocalAdConfig pids " + pids + " loaded " + CONFIGS.keySet());
    }

    /** The config last stored for the placement id; null when there is none. */
    public static AdvantaConfig getAdvantaConfig(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        return parse(CONFIGS.get(pid));
    }

    /** Keeps the server's answer for the placement id, in memory and in its file. */
    public static void saveAdvantaConfig(String pid, String json) {
        // Invalid text is rejected before memory or disk is touched, so the previous config stays
        // in place.
        if (TextUtils.isEmpty(pid) || parse(json) == null) {
            return;
        }
        // Memory is updated before the file, so the new config is served from memory even when the
        // file write does not succeed.
        CONFIGS.put(pid, json);
        AdvantaUtil.writeStringToJsonFile(UserAppHelper.getAppContext(), fileName(pid), json);
    }

    public static void removeAdvantaConfig(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        CONFIGS.remove(pid);
        AdvantaUtil.deleteFile(fileName(pid));
    }

    private static String fileName(String pid) {
        // The pid is used as it stands: "p1" gives advanta_config_p1.json.
        return "advanta_config_" + pid + ".json";
    }

    private static AdvantaConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Stored and saved strings go through getDecryptConfig before mapping, so the map and
        // files keep the server's text unconverted.
        return JsonUtil.fromJson(AdvantaUtil.getDecryptConfig(json), AdvantaConfig.class);
    }
}
