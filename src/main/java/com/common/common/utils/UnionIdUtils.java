/*
 * Static getters and setters for identifiers and config values. Two union ids are read and written
 * in shared preferences under keys built from decoded prefixes. An attribution id, an app key and
 * a company name are read from preferences, PrefsHelper or launch config and held in static fields
 * once non-empty. All state is static, so the instance from getInstance only serves
 * getUmengAppKey.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.PrefsHelper;

public class UnionIdUtils {

    /**
     * Created lazily without locking; it holds no instance state.
     */
    private static UnionIdUtils instance;
    /**
     * Stored under a decoded prefix plus a fixed suffix; the secondary id uses the same scheme
     * with its own suffix.
     */
    private static final String unionIdKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{}) + "unionId";
    private static final String secondaryUnionIdKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{}) + "secondaryUnionId";
    private static final String appsFlyerKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String unionIdFallbackKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String companyNameKey = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String umengKeyName = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String appKeyCache = KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{});
    private static String appsFlyerId = null;
    private static String umengAppKey;
    private static String companyName;

    private UnionIdUtils(){
    }

    public static UnionIdUtils getInstance(){
        if(instance == null){
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * Failures are only logged, so a failed write is invisible to the caller.
     */
    public static void setUnionId(Context context,String unioinId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey,unioinId);
        } catch (Exception e) {
            LogUtil.e("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setSecondaryUnionId(Context context,String unionId){
        try{
            SharedPreferencesUtil.getInstance().setString(context,secondaryUnionIdKey,unionId);
        }catch (Exception e){
            LogUtil.e("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * Returns "" both when nothing is stored and when the read throws.
     */
    public static String getUnionId(Context context){
        try{
         return SharedPreferencesUtil.getInstance().getString(context,unionIdKey,"");
        }catch (Exception e){
            LogUtil.e("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static String getAppsFlyerId(Context context) {
        // An empty value is read again on each call until something is stored under "APPSFLY_ID";
        // after that the first non-empty value is kept for the process.
        if(TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsFlyerId;
    }


    public static String getSecondaryUnionId(Context context){
        try{
           return SharedPreferencesUtil.getInstance().getString(context,secondaryUnionIdKey,"");
        }catch (Exception e){
            LogUtil.e("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }



    /**
     * The context argument is ignored; the key comes from PrefsHelper through the instance getter.
     */
    public static String getUmengKey(Context context) {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getCompanyName(){
        // The launch config value falls back to the COMPANY_NAME preference; a non-empty result is
        // kept for the process.
        if(TextUtils.isEmpty(companyName)){
            String defValue = PrefsHelper.getString("COMPANY_NAME","");
            companyName = LaunchConfigUtil.getConfigValue(KeyCodec.StringDecoder.decode(new byte[]{},new byte[]{}),defValue);
        }
        return companyName;
    }

    public String getUmengAppKey() {
        if(TextUtils.isEmpty(umengAppKey)){
            // Read again on each call while empty.
            umengAppKey = PrefsHelper.getString("UMENG_APPKEY","");
        }
        return umengAppKey;
    }

}
