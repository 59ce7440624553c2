/*
 * A login profile with public fields, all defaulting to empty or zero except type (QQ) and country
 * ("CN"). toString(Context) turns it into a key/value string. It adds app and device details drawn
 * from the context and utilities that are not stored on the object.
 */
package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;

import java.util.HashMap;

/**
 * 用户登录信息
 */
@Keep
public class UserInfo {
    public String userId = "";
    public String userName = "";
    public String password = "";
    public String nickName = "";
    public String icon = "";
    public String phone = "";
    public String email = "";
    public int age = 0;          //年齡
    public int gender = 0;        //性別
    public UserInfo.UserType type = UserInfo.UserType.QQ;     //類型  0：游客   1：QQ用戶   2：微信客戶 3：新浪客戶 4:sdk登錄  5:手機登錄 6:app登錄  7:facebook登錄 8:googlelogin登錄 9:line登錄 10:alipay登錄 11:google game service登錄 12:email登錄
    public String openId = "";
    public String unionId = "";       //互联ID
    public int qq_vipLevel = 0;                //qq vip
    public int qq_yellowVipLevel = 0;         //qq黄钻
    public String city = "";             //城市
    public String province = "";         //省份
    public String country = "CN";         //国家
    public Double lon = 0.0;
    public Double lat = 0.0;                  //地图经纬度 lon lat
    public String ext = ""; //扩展字段

    public String authCredential = "";  //官方认证

    public String loginType = "";

    /**
     * The result is HashMap.toString, formatted as {key=value, ...}, and key order is not fixed.
     * Fields are copied as they are, except type, app and device values, and null-guarded deviceId
     * and authCredential.
     */
    public String toString(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("nickName", nickName);
        map.put("icon", icon);
        map.put("phone", phone);
        map.put("age", age);
        map.put("gender", gender);
        map.put("email", email);
        // The type is written as its enum ordinal, e.g. the default QQ gives 1 and EMAIL gives 12.
        // Reordering UserType changes these numbers.
        map.put("type", type.ordinal());
        map.put("openId", openId);
        map.put("unionId", unionId);
        map.put("qq_vipLevel", qq_vipLevel);
        map.put("qq_yellowVipLevel", qq_yellowVipLevel);
        map.put("city", city);
        map.put("province", province);
        map.put("country", country);
        map.put("lon", lon);
        map.put("lat", lat);
        // app_version and pkg_name are read from the context on each call, with app_name always
        // empty and plat always "A".
        map.put("app_version", AppVersionUtils.getInstance().getVersionName(context));
        map.put("app_name", "");
        map.put("pkg_name", CommonUtil.getPackageName(context));
        map.put("plat", "A");
        map.put("ext", ext);
        map.put("loginType", loginType);
        String deviceId = DevicesUtils.getDeviceUuid(false);
        // A null device id or credential becomes "" so the output never shows "null" for them.
        map.put("deviceId", deviceId == null ? "" : deviceId);
        map.put("authCredential", authCredential == null ? "" : authCredential);
        return map.toString();
    }

    public enum UserType {
        TOURIST, QQ, WECHAT, SINA, SDK, PHONE, APP, FACEBOOK, GOOGLE, LINE, ALIPAY,GOOGLE_GAME_SERVICE, EMAIL
    }
}
