/*
 * Parses the online parameter afresh on every getter call, so a changed value is seen at once and
 * nothing is cached. A missing, empty or malformed value becomes an empty object, and every getter
 * then falls back to "". Business lookups walk biz, then game, then business, then the field.
 */
package com.common.common.net;

import android.text.TextUtils;

import com.common.common.BaseActHelper;

import org.json.JSONObject;

/**
 * The game's network domains, from the online parameter "GameNetConfig":
 * {"netGroup": "...", "defaultCdn": "...", "cdn": {"game": "domain"},
 *  "biz": {"game": {"business": {"domain": "...", "ip": "...", "info": "..."}}}}.
 * A value that is not set gives "".
 */
public class NetConfigManager {

    private static final NetConfigManager instance = new NetConfigManager();

    public static NetConfigManager getInstance() {
        return instance;
    }

    /**
     * A parse failure is printed and treated like an absent value, so callers never see the
     * exception.
     */
    private JSONObject config() {
        String value = BaseActHelper.getOnlineConfigParams("GameNetConfig");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private String biz(String game, String business, String field) {
        JSONObject games = config().optJSONObject("biz");
        JSONObject businesses = games == null ? null : games.optJSONObject(game);
        JSONObject entry = businesses == null ? null : businesses.optJSONObject(business);
        // Any missing level ends the walk with "", e.g. getGameBizIp("g", "login") on
        // {"biz":{"g":{}}} finds no "login" object; optString also turns a non-string value into
        // its text.
        return entry == null ? "" : entry.optString(field, "");
    }

    public String getGameBizDomain(String game, String business) {
        return biz(game, business, "domain");
    }

    public String getGameBizIp(String game, String business) {
        return biz(game, business, "ip");
    }

    public String getGameBizInfo(String game, String business) {
        return biz(game, business, "info");
    }

    public String getGameCDNDomain(String game) {
        JSONObject cdn = config().optJSONObject("cdn");
        return cdn == null ? "" : cdn.optString(game, "");
    }

    public String getDefaultGameCDNDomain() {
        return config().optString("defaultCdn", "");
    }

    public String getNetGroup() {
        return config().optString("netGroup", "");
    }
}
