/*
 * Stand-in for the app's account login module (the account service and the third-party sign-in
 * SDKs it wraps), which is not part of this tree and is not rebuilt. The account is a guest
 * account kept on this device; a third-party sign-in (Google, Facebook, ...) is not available
 * here and answers failure, unless a third-party account was signed in (serverNoUiLoginApp). The user data the game uploads through the account is kept per
 * account in the app's preferences, and closing the account (log-off) deletes it.
 * Server-login results reach the game as 1 (logged in) or 2 (failed).
 */
package com.common.route.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.PayManagerHelper;
import com.common.common.login.UserInfo;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class LocalAccountLoginProvider implements AccountLoginProvider, ThirdLoginOffProvider {

    private static final String TAG = "COM-Login";
    public static final int LOGIN_OK = 1;
    public static final int LOGIN_FAILED = 2;
    private static final String NO_SIGN_IN = "third-party sign-in is not available";

    private SharedPreferences session() {
        return UserApp.curApp().getSharedPreferences("account_login", Context.MODE_PRIVATE);
    }

    private SharedPreferences data(String userId) {
        return UserApp.curApp().getSharedPreferences("account_data_" + userId, Context.MODE_PRIVATE);
    }

    private boolean loggedIn() {
        return session().getBoolean("loggedIn", false);
    }

    private String userId() {
        return session().getString("userId", "");
    }

    /** Logs in with the kept account of this type, or a new one; openId names a third-party account. */
    private void login(UserInfo.UserType type, String openId) {
        String key = "user_" + type.ordinal() + "_" + openId;
        String userId = session().getString(key, "");
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString().replace("-", "");
        }
        session().edit().putString(key, userId).putString("userId", userId).putInt("type", type.ordinal())
                .putString("openId", openId).putBoolean("loggedIn", true).apply();
        LogUtil.i(TAG, "logged in as " + userId + " (" + type + ")");
    }

    private void logout() {
        session().edit().putBoolean("loggedIn", false).apply();
    }

    private UserInfo userInfo() {
        UserInfo info = new UserInfo();
        info.userId = userId();
        info.type = UserInfo.UserType.values()[session().getInt("type", 0)];
        info.openId = session().getString("openId", "");
        info.nickName = info.userId.isEmpty() ? "" : "Guest-" + info.userId.substring(0, 6);
        info.loginType = String.valueOf(info.type.ordinal());
        return info;
    }

    private String userInfoJson() {
        UserInfo info = userInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", info.userId);
            json.put("nickName", info.nickName);
            json.put("type", info.type.ordinal());
            json.put("openId", info.openId);
            json.put("loginType", info.loginType);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    @Override
    public void init(Application context) {
        LogUtil.i(TAG, "account kept: " + (loggedIn() ? userId() : "none"));
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        if (loggedIn()) {
            GameCallbacks.notifyServerLogin(LOGIN_OK);
        }
    }

    @Override
    public void serverLoginApp() {
        if (!loggedIn()) {
            login(UserInfo.UserType.TOURIST, "");
        }
        GameCallbacks.notifyServerLogin(LOGIN_OK);
    }

    @Override
    public void serverLoginAppOtherType(int serverType) {
        if (serverType == UserInfo.UserType.TOURIST.ordinal()) {
            serverLoginApp();
            return;
        }
        LogUtil.w(TAG, "login type " + serverType + ": " + NO_SIGN_IN);
        GameCallbacks.notifyServerLogin(LOGIN_FAILED);
    }

    @Override
    public int serverLoginState() {
        return loggedIn() ? 1 : 0;
    }

    @Override
    public void serverChangeLoginAccount() {
        serverSwitchAccount();
    }

    /** A new guest account replaces the current one. */
    @Override
    public void serverSwitchAccount() {
        session().edit().remove("user_" + UserInfo.UserType.TOURIST.ordinal() + "_").apply();
        login(UserInfo.UserType.TOURIST, "");
        GameCallbacks.notifyServerLogin(LOGIN_OK);
    }

    @Override
    public void serverLoginExit() {
        logout();
    }

    @Override
    public void serverLoginClearInfoStatic() {
        session().edit().clear().apply();
    }

    @Override
    public void serverLoginShowUserCenter() {
        Context context = UserAppHelper.getInstance().getContext();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(text(context, "account_center_title"))
                .setMessage(loggedIn() ? userInfo().nickName : "")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(text(context, "account_logout"), (dialog, which) -> serverLoginExit())
                .show();
    }

    @Override
    public void serverLoginGetUnionCode(String uid, String tbId) {
        LogUtil.w(TAG, "no union code without the account service: " + uid + " " + tbId);
    }

    /**
     * Logs in without UI with the game's third-party account: its login type, open id and
     * password (the open id and password are needed).
     */
    @Override
    public void serverNoUiLoginApp(String type, String openId, String unionPassword) {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionPassword)) {
            GameCallbacks.notifyNoUiLogin(String.valueOf(LOGIN_FAILED));
            return;
        }
        int ordinal;
        try {
            ordinal = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            ordinal = -1;
        }
        UserInfo.UserType[] types = UserInfo.UserType.values();
        login(ordinal >= 0 && ordinal < types.length ? types[ordinal] : UserInfo.UserType.SDK, openId);
        GameCallbacks.notifyNoUiLogin(String.valueOf(LOGIN_OK));
    }

    /**
     * Succeeds only for a third-party account signed in already (serverNoUiLoginApp); the app's
     * login hears the outcome.
     */
    @Override
    public void serverLoginThirdSDK() {
        boolean signedIn = loggedIn() && session().getInt("type", 0) != UserInfo.UserType.TOURIST.ordinal();
        if (signedIn) {
            GameCallbacks.notifyLoginResult(1, userInfoJson());
        }
        PayManagerHelper.getInstance().onThirdLoginResult(signedIn, LOGIN_FAILED, NO_SIGN_IN);
    }

    @Override
    public void serverTouristBindThridLogin() {
        GameCallbacks.notifyLoginState(LOGIN_FAILED);
    }

    /** The app's own login: the kept (or a new) guest account; the game gets its user info. */
    @Override
    public void loginComStatic(int sceneId, String scheme) {
        if (!loggedIn()) {
            login(UserInfo.UserType.TOURIST, "");
        }
        GameCallbacks.notifyLoginResult(1, userInfoJson());
    }

    @Override
    public String serverLoginGetUserInfo(boolean isJson) {
        if (!loggedIn()) {
            return "";
        }
        return isJson ? userInfoJson() : userInfo().toString(UserApp.curApp());
    }

    /** The login types that work here: the guest account. */
    @Override
    public String serverLoginSupportItemInfo() {
        return new JSONArray().put(UserInfo.UserType.TOURIST.ordinal()).toString();
    }

    // ---- user data through the account ----

    @Override
    public void serverLoginUploadData(String key, String value, boolean encrypt) {
        GameCallbacks.onLoginUploadUserData(put(key, value) ? 1 : 0, key);
    }

    @Override
    public void serverLoginUploadData1_5(String key, String value, boolean encrypt) {
        serverLoginUploadData(key, value, encrypt);
    }

    private boolean put(String key, String value) {
        if (!loggedIn() || TextUtils.isEmpty(key)) {
            return false;
        }
        data(userId()).edit().putString(key, value == null ? "" : value).apply();
        return true;
    }

    @Override
    public void serverLoginGetData(String key) {
        boolean ok = loggedIn() && !TextUtils.isEmpty(key);
        GameCallbacks.onLoginGetUserData(ok ? 1 : 0, key, ok ? data(userId()).getString(key, "") : "");
    }

    @Override
    public void serverLoginGetData1_5(String key) {
        boolean ok = loggedIn() && !TextUtils.isEmpty(key);
        GameCallbacks.onLoginGetUserData(ok ? 1 : 0, userId(), key, ok ? data(userId()).getString(key, "") : "");
    }

    /** value: a JSON object of keys and values; the game hears the mark back. */
    @Override
    public void serverLoginUploadDataBatch(String mark, String value) {
        boolean ok = loggedIn();
        try {
            JSONObject values = new JSONObject(value);
            for (Iterator<String> it = values.keys(); ok && it.hasNext(); ) {
                String key = it.next();
                ok = put(key, values.optString(key));
            }
        } catch (Exception e) {
            ok = false;
        }
        GameCallbacks.onLoginUploadUserData(ok ? 1 : 0, mark);
    }

    /** keys: a JSON array of keys; the game gets a JSON object of their values under the mark. */
    @Override
    public void serverLoginGetDataBatch(String mark, String keys) {
        JSONObject values = new JSONObject();
        boolean ok = loggedIn();
        try {
            JSONArray names = new JSONArray(keys);
            for (int i = 0; ok && i < names.length(); i++) {
                values.put(names.getString(i), data(userId()).getString(names.getString(i), ""));
            }
        } catch (Exception e) {
            ok = false;
        }
        GameCallbacks.onLoginGetUserData(ok ? 1 : 0, mark, ok ? values.toString() : "");
    }

    @Override
    public void serverClearUserData() {
        if (loggedIn()) {
            data(userId()).edit().clear().apply();
        }
    }

    // ---- log-off ----

    /** Closes the account: its data and its session are deleted; the game hears the result. */
    @Override
    public void doAccountLoginOff() {
        String userId = userId();
        if (!loggedIn()) {
            GameCallbacks.onCancelAccount(0, 0, "not logged in");
            return;
        }
        data(userId).edit().clear().apply();
        logout();
        GameCallbacks.onCancelAccount(1, 1, userId);
    }

    @Override
    public void doLogOff() {
        doAccountLoginOff();
    }

    /** The game has cleared its side too: the closed account is forgotten, the next login makes a new one. */
    @Override
    public void doLogOffSuccess() {
        serverLoginClearInfoStatic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
