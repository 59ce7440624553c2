/*
 * Declares what an account-login implementation must provide: setup hooks, login, logout and
 * account switching, per-key data reads and uploads, user info queries, and forwarding of Activity
 * results. Optional calls are default methods with empty bodies, so unless an implementation
 * overrides them they do nothing.
 */
package com.common.route.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.C2dSoundPlayer;

/**
 * 账户登录接口
 */
public interface AccountLoginProvider extends C2dSoundPlayer {

    void init(Application context);

    void initInGameFirstSceneLoadEnd(Context context);

    /*
     * 登录态相关
     */
    void serverLoginApp();

    void serverLoginGetData(String key);

    /**
     * Empty default, so this call does nothing unless overridden; the same holds for the other
     * empty default methods here.
     */
    default void serverLoginGetData1_5(String key) {

    }

    void serverLoginUploadData(String key, String value, boolean encrypt);

    default void serverLoginUploadData1_5(String key, String value, boolean encrypt) {

    }

    void serverLoginExit();

    /**
     * Returns the login state as an int; what each value means is up to the implementation.
     */
    int serverLoginState();

    void serverChangeLoginAccount();

    void serverLoginAppOtherType(int serverType);

    void serverLoginClearInfoStatic();

    void serverLoginShowUserCenter();

    void serverLoginGetUnionCode(String uid, String tbId);

    void serverSwitchAccount();

    void serverNoUiLoginApp(String thirdid, String thirdtoken, String login_sn);

    default void serverLoginThirdSDK() {

    }

    void serverClearUserData();

    default void forceLogin() {

    }

    default void serverLoginUploadDataBatch(String key, String value) {

    }

    /**
     * 游客账号绑定三方登录
     */
    void serverTouristBindThridLogin();

    default void removeInterruptView() {

    }

    void loginComStatic(int sceneId, String scheme);
    /**
     * 获取登录用户信息
     */
    String serverLoginGetUserInfo(boolean isJson);

    String serverLoginSupportItemInfo();

    default void serverLoginGetDataBatch(String key, String userId) {

    }

    /**
     * 关闭账户系统
     */
    void doAccountLoginOff();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Empty default; savedInstanceState is null when the Activity starts fresh rather than being
     * recreated.
     */
    default void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

}
