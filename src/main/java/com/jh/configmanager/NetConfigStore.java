/*
 * Keeps the server answer as raw text in shared preferences under one tag and key, and decodes it
 * only on the way out. modifyNetConfig decodes and parses an answer to check it before saving the
 * raw text, while getNetConfig decodes and parses the saved text on each call. parse is
 * package-visible so that AdzConfigManager reads the asset configuration with the same Gson
 * instance.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import config.AdzConfig;

/**
 * Keeps the ad configuration last received from the ad config server. The server's answer is the
 * configuration JSON as Base64 text (a plain JSON answer is taken as it is); it is saved as
 * received.
 */
public class NetConfigStore {

    private static final String SP_TAG = "adsNetConfig";
    private static final String KEY_CONFIG = "net_config";

    private static volatile NetConfigStore instance;

    private final Gson gson = new Gson();

    public static NetConfigStore getInstance() {
        if (instance == null) {
            synchronized (NetConfigStore.class) {
                if (instance == null) {
                    instance = new NetConfigStore();
                }
            }
        }
        return instance;
    }

    /** The configuration JSON of a server answer; null when the answer is empty or unreadable. */
    public String getDecryptConfig(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        String text = answer.trim();
        // After trimming, text that starts with "{" counts as plain JSON and skips Base64
        // decoding.
        if (text.startsWith("{")) {
            return text;
        }
        try {
            // Text that decodes but is not JSON is not caught here; parse returns null for it
            // later.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Saves a server answer that carries a configuration (code ending in "0"). Returns true when
     * it was saved and differs from the one saved before.
     */
    public synchronized boolean modifyNetConfig(Context context, String answer) {
        AdzConfig config = parse(getDecryptConfig(answer));
        // Only answers whose code ends in "0" are kept, so "200" or "0" pass and "201" or a
        // missing code do not.
        if (config == null || config.getCode() == null || !config.getCode().endsWith("0")) {
            return false;
        }
        String saved = SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, KEY_CONFIG, "");
        // The raw answer texts are compared, so the same configuration sent once as Base64 and
        // once as plain JSON counts as a change and is saved again.
        if (TextUtils.equals(saved, answer)) {
            return false;
        }
        // The raw answer is what gets stored, so getNetConfig must decode it again on every read.
        SharedPreferencesUtil.getInstance().setStringWithTag(SP_TAG, KEY_CONFIG, answer);
        return true;
    }

    /** The saved configuration, or null when none has been saved. */
    public synchronized AdzConfig getNetConfig() {
        // With nothing saved the default "" makes getDecryptConfig and parse return null, which
        // sends AdzConfigManager to the local configuration.
        return parse(getDecryptConfig(SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, KEY_CONFIG, "")));
    }

    AdzConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, AdzConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
