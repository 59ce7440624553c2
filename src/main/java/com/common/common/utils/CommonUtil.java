/*
 * Static helpers for an Android app: app identity (package, name, signature digest, app id,
 * meta-data, key checks), clipboard copy, email and settings intents, launching other apps, unit
 * and time conversions, asset reading, and backup-URL lookup. Several values are read once and
 * then kept in static fields (appKey, appVerType, metaDataCache, backupUrlCache), so later changes
 * to their sources are not seen within the process. Many helpers take the current app context or
 * top activity from UserAppHelper instead of a parameter, so that helper must be set up before
 * they run. Every activity start here goes through the two logging startActivity wrappers near the
 * end, which skip null intents.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.common.common.AppBuildConfig;
import com.common.common.R;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * Maps an original URL to its backup URL; getBackupUrl creates it lazily and replaces it
     * wholesale whenever the BackupUrls config is parsed. An empty value marks a URL that was
     * already looked up and has no backup.
     */
    private static Map<String, String> backupUrlCache;
    private static final String decryptedValue = KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Cached by getAppVerType on first use; an empty string is cached too, because only null
     * triggers a read.
     */
    private static String appVerType;

    /**
     * Filled lazily by getAppKey; while it is empty, every call decrypts the stored value again.
     */
    private static String appKey;
    /**
     * Public, unsynchronised cache for getMetaData, keyed by meta-data name; entries are never
     * removed.
     */
    public static HashMap<String, String> metaDataCache=new HashMap<>();
    /**
     * Lookup table from a 4-bit value to its lowercase hex digit, used by toHexDigest.
     */
    private static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Read through isEnabled; launchApp clears it before trying to start another app, and only
     * setEnabled sets it again.
     */
    private static boolean enabled = true;
    /**
     * Forwards to LogUtil and leaves the enabled field untouched.
     */
    public static void setLogEnabled(boolean enabled) {
        LogUtil.setLogEnabled(enabled);
    }
    public static void setEnabled(boolean enabled) {
        CommonUtil.enabled = enabled;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Both parameters are unused; the key comes from the BUILD_APP_KEY preference, is decrypted by
     * LaunchConfigUtil.decryptValue on first use, and is then served from the static field.
     */
    public static String getAppKey(String appKeyName, Context context) {
        if (TextUtils.isEmpty(appKey)) {
            String key = com.common.common.PrefsHelper.getString("BUILD_APP_KEY", "");
            appKey = LaunchConfigUtil.decryptValue(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        }
        return appKey;
    }

    /**
     * Digests the first signing certificate of this package through toHexDigest. A missing package
     * gives an empty string, while a failure inside toHexDigest gives null.
     */
    public static String getAppSignature(Context context) {
        String hexDigest;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            hexDigest = toHexDigest(pkgInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            hexDigest = "";
        }
        return hexDigest;
    }

    /**
     * Hashes the bytes with MessageDigest and writes each result byte as two lowercase hex digits,
     * high nibble first, so the output has twice as many characters as the digest has bytes; any
     * exception yields null.
     */
    private static String toHexDigest(byte[] bytes) {
        try {

            bytes =  MessageDigest.getInstance("").digest(bytes);
            char[] result = new char[2 * bytes.length];
            int index = 0;
            for (int i = 0; i < bytes.length; ++i) {
                // Convert each byte to two hex characters
                byte b = bytes[i];
                // The mask after >>> is needed because b is sign-extended to int. For b = 0xAB
                // (-85), the shift gives 0x0FFFFFFA and & 0x0F leaves 10, so 'a' is written; then
                // b & 0x0F gives 11, so 'b' follows.
                result[index++] = HEX_CHARS[(b >>> 4) & 0x0F];
                result[index++] = HEX_CHARS[b & 0x0F];
            }
            return new String(result);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Copies on a background task submitted to WorkManagerHelper, using the top activity captured
     * on the calling thread as the context. Empty text is not copied: the copy_empty string goes
     * to UserAppHelper.putCacheFlag and the method returns.
     */
    public static void copyTextAsync(final String text){

        final Context context = com.common.common.UserAppHelper.getTopActivity();

        if (TextUtils.isEmpty(text) || text.length() == 0) {
            com.common.common.UserAppHelper.putCacheFlag(context, context.getResources().getString(R.string.copy_empty),false);
            return;
        }
        com.common.common.workmanager.WorkManagerHelper.submit(new com.common.common.workmanager.BackgroundTask("CopyMsgThread") {
            @Override
            protected void execute() {

                // Looper.prepare throws if the thread already has a Looper, so one is prepared
                // only when missing; copyToClipboard then runs with a Looper attached to this
                // worker thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                copyToClipboard(context,text);

                // quit first, so that loop() runs what is queued and then lets the worker go
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        });
    }

    /**
     * Writes the text as a plain-text clip labelled copytxt. Empty text only shows the copy_empty
     * message. On success the copy_success string, and on any exception the copy_fail string, is
     * handed to UserAppHelper.deleteCacheByKey, so no exception reaches the caller.
     */
    public static void copyToClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text) || text.length() == 0) {
            CacheManager.getInstance().showMessage(context,context.getResources().getString(R.string.copy_empty));
        } else {
            try {
                final ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("copytxt", text);
                clipboard.setPrimaryClip(clip);
                com.common.common.UserAppHelper.deleteCacheByKey(context.getResources().getString(R.string.copy_success));
            } catch (Exception e) {
                com.common.common.UserAppHelper.deleteCacheByKey(context.getResources().getString(R.string.copy_fail));
                e.printStackTrace();
            }
        }
    }

    public static String getAppPackage(Context context) {
        return getPackageName(context);
    }

    /**
     * Returns 0 unless the OpenMarketReview preference is true. In that case the online config
     * value inreview is converted with ConvertUtil.toInt, which is given 1 as its second argument.
     */
    public static int getOpenMarketReview(Context context) {
        String review = "inreview";
        boolean isRevierw = false;
        int reviewState = 0;
        isRevierw = com.common.common.PrefsHelper.getBoolean("OpenMarketReview",false);
        if(isRevierw){
            String value = config.AppConfigFacade.getConfigValue(review);
            reviewState = ConvertUtil.toInt(value,1);
        }
        return reviewState;
    }

    /**
     * 校验由包名生成的 app key
     */
    public static boolean checkAppKey(Context context,String appKey){

        try {
            // Recomputes the expected key as the lowercase MD5 hex of the package name and
            // compares its last 32 characters with appKey. A computed key shorter than 32
            // characters makes substring throw, and a null appKey throws on equals; both are
            // caught and give false.
            String packageName = getAppPackage(context);
            String key = LaunchConfigUtil.md5Hex(packageName);
            key = key.toLowerCase();
            LogUtil.logVerbose("realAppkey:" + key);
            key = key.substring(key.length() - 32, key.length());
            if (appKey.equals(key)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the timestamp held by AppConfigFacade, not the device clock.
     */
    public static long getCurrentTime(){
        return config.AppConfigFacade.getConfigTimestamp();
    }

    public static Bitmap createQrBitmap(String source, int size) {
        return app.bridge.QRCodeHelper.create2DCode(source,size);
    }

    /**
     * Reverses by UTF-16 code unit through StringBuilder.reverse, which keeps surrogate pairs in
     * order; a null str throws NullPointerException.
     */
    public static String reverseString(String str) {
        StringBuilder s1 = new StringBuilder(str).reverse();
        return s1.toString();
    }

    /**
     * Finds the first index whose AppBuildConfig.channelKeywords entry is a substring of the app
     * key mark and returns channelNames at the same index. The two arrays are therefore parallel,
     * and earlier keywords win when several match. When AppMarketHelper's market check accepts the
     * name, it is replaced by resolveMarketPackage's result. A null or empty mark, or no match,
     * gives null.
     */
    public static String getChannelName() {
            String channelName = null;
            String key=com.common.common.UserAppHelper.getAppKeyMarkValue();
            if (key == null || key.isEmpty()) {
                return null;
            }
        for (int i=0;i<AppBuildConfig.channelKeywords.length;i++){
            if(key.contains(AppBuildConfig.channelKeywords[i])){
                channelName = AppBuildConfig.channelNames[i];
                if(AppMarketHelper.isOppoMarket(channelName)){
                    channelName = AppMarketHelper.resolveMarketPackage(channelName);
                }
                return channelName;
            }
        }
        return null;
    }
    /** The package of the app store this build is published in (from the app key mark); "" when unknown. */
    public static String getMarketPackage() {
        String market = getChannelName();
        return market == null ? "" : market;
    }

    /** The system's default HTTP user agent. */
    public static String getUserAgent() {
        // System.getProperty returns null when http.agent is unset, and that is mapped to an empty
        // string.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** The device's first non-loopback IPv4 address, or "". */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the platform enumerates them,
            // so with several active networks the result depends on that order; IPv6 addresses are
            // skipped.
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(LOG_TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns the fixed offset string +8, whatever the device's time zone.
     */
    public static String getTimeZoneId() {
        String timezone = "+8";
        return timezone;
    }

    /**
     * Reads GameID through SharedPreferencesUtil, with an empty default, and logs the value.
     */
    public static String getGameId(Context context) {
        String gameId = SharedPreferencesUtil.getInstance().getString(context, "GameID", "");
        LogUtil.logDebug("" + gameId);
        return gameId;
    }

    /**
     * Sets timeZone on the caller's SimpleDateFormat before formatting, so the caller's formatter
     * keeps that zone afterwards. Any exception is printed and an empty string is returned.
     */
    public static String formatTimeWith(long time, SimpleDateFormat pattern, TimeZone timeZone) {
        try {
            Date datet = new Date(time);
            pattern.setTimeZone(timeZone);
            return String.valueOf(pattern.format(datet));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale. An invalid pattern
     * throws IllegalArgumentException, which is caught and turned into an empty string. Example:
     * time 0, pattern HH:mm and UTC give 00:00.
     */
    public static String formatTime(long time, String pattern, TimeZone timeZone) {
        try {
            Date datet = new Date(time);
            SimpleDateFormat spf = new SimpleDateFormat(pattern);
            spf.setTimeZone(timeZone);
            return String.valueOf(spf.format(datet));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the asset build.info and parses only its first non-empty line with ConvertUtil.toLong,
     * passing 0 as the second argument. For lines "" and "1057" the result is 1057. A missing
     * asset or a read error is logged and leaves 0.
     */
    public static long readBuildInfoVersion(Context context) {
        InputStream is = null;
        BufferedReader bufferedReader = null;
        long version = 0;
        try {
            is = context.getAssets().open("PublicRes/pub/build.info");
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.length() > 0) {
                    version = ConvertUtil.toLong(line,0L);
                    break;
                }
            }
        } catch (IOException exception) {
            com.common.common.UserAppHelper.logMessage("" + exception.getMessage());
        } finally {
            // Both streams are closed separately; closing the reader also closes is, and each
            // close failure is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    /**
     * context is only checked for null, with the app context as fallback; System.loadLibrary maps
     * libName to the platform's lib<name>.so lookup. UnsatisfiedLinkError is an Error, not an
     * Exception, so it has to be named in the catch for a missing or incompatible library to
     * return false instead of crashing.
     */
    public static boolean loadArmV7Library(Context context, String libName) {
        if(context==null){
            context = com.common.common.UserAppHelper.getAppContext();
        }
        if(context==null){
            LogUtil.logError(LOG_TAG,"loadArmV7Library Context为空");
            return false;
        }
            boolean loaded = false;
            if(libName != null && !libName.isEmpty()){
                try {
                    LogUtil.logInfo(LOG_TAG, "" + libName);
                    System.loadLibrary(libName);
                    loaded = true;
                }catch (Exception | UnsatisfiedLinkError e){
                    e.printStackTrace();
                }
                return loaded;
            }else {
                LogUtil.logError(LOG_TAG,"loadArmV7Library libName为空");
            }
            return false;
    }

    /**
     * Builds a mail intent from JSON with the keys address, title and content, each defaulting to
     * empty; empty content instead opens the default email app. Malformed JSON or a failed start
     * is caught and returns false.
     */
    public static boolean sendMail(Context context, String emailContent) {
        LogUtil.logInfo(LOG_TAG, "linkToMailMessageInfo");
        try {
            Intent intent;
            if (!TextUtils.isEmpty(emailContent)) {
                JSONObject emailOjsonObject = new JSONObject(emailContent);
                String mailAddress = emailOjsonObject.optString("address", "");
                String subject = emailOjsonObject.optString("title", "");
                String content = emailOjsonObject.optString("content", "");
                String[] addressList = new String[1];
                addressList[0] = mailAddress;
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, addressList);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, content);
            } else {
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK. The mailto branch therefore needs
                // an Activity context; otherwise the start throws and false is returned.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } catch (Exception e) {
            LogUtil.logInfo(LOG_TAG, "linkToMailMessageInfo e " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px. Negative results are truncated toward zero after the
     * shift.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Same rounding as dpToPx: 100 px at density 2.0 gives 50.5, cast to 50 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据字体缩放比例从 px(像素) 的单位 转成为 sp
     *
     */
    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so the same pixel count maps to
        // fewer sp when fonts are enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Clears the enabled flag first, whether or not the launch succeeds. The package is checked
     * with getPackageInfo, and the first launcher activity in it is started in a new task. A
     * missing package shows no_app. A package without a launcher activity makes iterator().next()
     * throw NoSuchElementException; the catch turns that into the exception_exist message and
     * false.
     */
    public static boolean launchApp(Context context, String packName) {
        CommonUtil.setEnabled(false);
        // 验证包、类的存在性
        PackageInfo packageinfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            packageinfo = pm.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CacheManager.getInstance().showMessage(context.getString(R.string.no_app));
            e.printStackTrace();
            return false;
        }
        try {
            Intent listIntent = new Intent(Intent.ACTION_MAIN, null);
            listIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            listIntent.setPackage(packageinfo.packageName);
            Intent intent = null;
            List<ResolveInfo> apps = pm.queryIntentActivities(listIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String apppackage = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(apppackage, className);
                intent.setComponent(cn);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                return true;
            }
        } catch (Exception e) {
            CacheManager.getInstance().showMessage(context, context.getString(R.string.exception_exist), false);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the stored LAST_USE_VERSION string with the current version code. A value that was
     * never stored reads as an empty string and so counts as changed. Nothing in this class writes
     * LAST_USE_VERSION.
     */
    public static boolean isVersionChanged(Context context) {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        String lastUseVersionCode = spUtil.getString(context, "LAST_USE_VERSION","");
        String currentVersionCode = AppVersionUtils.getInstance().getVersionCode(context);
        if (!currentVersionCode.equals(lastUseVersionCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the package up through the app context from UserAppHelper; NameNotFoundException means
     * it is not installed.
     */
    public static boolean isAppInstalled(String pkgName) {
        Context context = com.common.common.UserAppHelper.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Opens the asset and decodes it. On screens denser than 240 dpi, inDensity 160 and
     * inTargetDensity 320 make the decoder scale by 2, so a 100x100 image becomes 200x200; on
     * other screens no densities are set and the image keeps its size. On IOException, the
     * no_share_img string plus the path goes to putCacheFlag and null is returned.
     */
    public static Drawable loadAssetDrawable(Context ctx, String fileUrl) {
        InputStream is = null;
        BitmapDrawable bd = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;
            if (ctx.getResources().getDisplayMetrics().densityDpi > 240) {
                opts.inTargetDensity = 320;
                opts.inDensity = 160;
            }
            is = ctx.getAssets().open(fileUrl);
            Bitmap bm = BitmapFactory.decodeStream(
                    is, null, opts);
            bd = new BitmapDrawable(ctx.getResources(), bm);
        } catch (IOException e) {
            e.printStackTrace();
            com.common.common.UserAppHelper.putCacheFlag(ctx, com.common.common.UserAppHelper.getAppContext().getString(R.string.no_share_img) + fileUrl, true);
        }
        return bd;
    }

    public static int compareTimestamps(long leftTs, long rightTs) {
        return ManifestReader.DateFormatFactory.compare(leftTs, rightTs);
    }

    /**
     * getRealSize includes the system bar areas and follows the current rotation, so width and
     * height swap when the device turns; it needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getRealWidth(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display di = windowManager.getDefaultDisplay();
        Point point = new Point();
        di.getRealSize(point);
        return point.x;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getRealHeight(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display di = windowManager.getDefaultDisplay();
        Point point = new Point();
        di.getRealSize(point);
        return point.y;
    }
    public static String getVersionName(){
        return bridge.VersionBridge.getVersionName();
    }

    /**
     * Truncating min + r * (max - min + 1), with r in [0, 1), gives each integer in [min, max] the
     * same chance. For 3 and 5 the value lies in [3, 6) and casts to 3, 4 or 5. It needs max >=
     * min, and the span is computed in int.
     */
    public static int randomInt(int min, int max) {
        /**
         * Returns a random number between min & max.
         * 随机范围 [int min,int max]
         */
        return (int) (min + Math.random() * (max - min + 1));
    }

    /**
     * ctx is unused; the value comes from the APP_VER_TYPE preference, read once per process.
     */
    public static String getAppVerType(Context ctx) {
        if(appVerType ==null) {
            appVerType = com.common.common.PrefsHelper.getString("APP_VER_TYPE", "");
        }
        return appVerType;
    }

    /**
     * Opens this app's details page in system settings, starting from the top activity, which must
     * not be null here.
     */
    public static void openAppSettings() {
        LogUtil.logInfo(LOG_TAG, "jumpToAppSetting");
        Activity topTestActivity = com.common.common.UserAppHelper.getTopActivity();
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri localUri = Uri.fromParts("package", topTestActivity.getPackageName(), null);
        localIntent.setData(localUri);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(topTestActivity, localIntent);
    }

    /**
     * On Android 8.0 and later, the app's notification settings page is opened with the package as
     * an extra; earlier versions get the app details page. If starting fails, the same intent is
     * retried as the details page and still carries any extra or category from the first attempt.
     * A second failure is not caught.
     */
    public static void openNotificationSettings(){

        final Activity activity = com.common.common.UserAppHelper.getTopActivity();

        if(activity == null) return;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        }catch (Exception e){
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        }
    }

    /**
     * Searches the running processes one by one for pid; returns null when the list is unavailable
     * or holds no match.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static boolean matchesPattern(String str) {
        String regular = "";
        if(TextUtils.isEmpty(str)) return false;
        if(str.matches(regular)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * getApplicationLabel returns a CharSequence, which is cast to String here.
     */
    public static String getAppName(Context context) {
        ApplicationInfo ai = null;
        PackageManager pm = null;
        try {
            // get application info
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logInfo(LOG_TAG, "");
            return "";
        }
        return (ai == null)? "":(String)pm.getApplicationLabel(ai);
    }

    /**
     * Independent of enabled; it is only read and written through isActive and setActive.
     */
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }
    public static void setActive(boolean active) {
        CommonUtil.active = active;
    }

    /**
     * Returns the cached value when present. Otherwise it reads the app's meta-data bundle and
     * tries a string, then a positive int, then a positive long, and caches whatever results,
     * including an empty string. If the bundle is missing or a read throws, an empty string is
     * returned without caching, so the lookup is tried again next time.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            if(metaDataCache.containsKey(key)){
                return metaDataCache.get(key);
            }
            ApplicationInfo info = ManifestReader.ManifestLoader.load(com.common.common.UserAppHelper.getAppContext());
            value = (info.metaData.getString(key) != null) ? info.metaData.getString(key) :
                    ((info.metaData.getInt(key) > 0) ? String.format(Locale.ENGLISH, "", info.metaData.getInt(key)) :
                    ((info.metaData.getLong(key) > 0) ? ConvertUtil.longToString(info.metaData.getLong(key)) : ""));
            metaDataCache.put(key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Tries the DAU_APPID meta-data first, then a stored preference, then
     * AdzConfigManager.getAdzConfigAppId, called by reflection as a static method with the app
     * context. A reflective failure is swallowed, leaving whatever the preference lookup gave.
     */
    public static String getAppId() {
        String appId = getMetaData("DAU_APPID");
        if (TextUtils.isEmpty(appId)) {
            com.common.common.UserAppHelper.logDebug("");
            com.common.common.UserAppHelper.logDebug("");
            com.common.common.UserAppHelper.logDebug("");
            appId = com.common.common.UserAppHelper.getStringPref(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (TextUtils.isEmpty(appId)) {
                // Fall back to the ad config module's app id
                try {
                    Class clazz = com.jh.configmanager.AdzConfigManager.class;
                    Method method = clazz.getMethod("getAdzConfigAppId",Context.class);
                    appId = (String) method.invoke(null,com.common.common.UserAppHelper.getAppContext());
                } catch (Exception e) {

                }
            }
        }
        return appId;
    }
    private final static String LOG_TAG = "COM-CommonUtil";
    /**
     * Logs the call, ignores a null intent, and otherwise starts it from the given activity;
     * exceptions from startActivity reach the caller.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity variant but for any Context, which needs FLAG_ACTIVITY_NEW_TASK on the
     * intent when it is not an Activity.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
    /**
     * Returns a backup for url from the cache, or else parses the BackupUrls config value as a
     * JSON object mapping original URLs to backups. A found, non-empty backup is returned;
     * otherwise url itself comes back. Example: with BackupUrls {"a.com":"b.com"}, the first call
     * for a.com parses the config and returns b.com, and later calls read the cache.
     */
    public static String getBackupUrl(String url) {
        String saveUrl = url;
        com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic 入参url:" + saveUrl);
        // The first call only creates the map, so the cache check is skipped and the config is
        // parsed.
        if (CommonUtil.backupUrlCache == null) {
            CommonUtil.backupUrlCache = new HashMap<>();
        } else {
            if (CommonUtil.backupUrlCache.containsKey(url)) { //判断是否有缓存，没有的话那就去拿默认url
                String saveBackupUrl = CommonUtil.backupUrlCache.get(url);
                if(!TextUtils.isEmpty(saveBackupUrl)){
                    com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + saveBackupUrl);
                    return saveBackupUrl;
                }else {
                    com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + saveUrl);
                    return saveUrl;
                }
            }
        }
        try {
            String saveBackupUrl = config.AppConfigFacade.getConfigValue("BackupUrls");
            com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic BackupUrls：" + saveBackupUrl);
            //判断是否有在线参数，
            if (!TextUtils.isEmpty(saveBackupUrl)) {
                //有在线参数那就解析取出来
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                // The parsed map replaces the cache, dropping the empty markers that earlier calls
                // stored for other URLs.
                CommonUtil.backupUrlCache = ManifestReader.GsonHolder.gson.fromJson(saveBackupUrl, type);
                //解析在线参数放入本地缓存
                if (CommonUtil.backupUrlCache.containsKey(url) && !TextUtils.isEmpty(CommonUtil.backupUrlCache.get(url))) { //判断出来的在线参数缓存里面有没有对应的备用url
                    saveUrl = CommonUtil.backupUrlCache.get(url);
                    com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + saveUrl);
                    return saveUrl;
                } else {
                    // Marks url as having no backup, so later calls return it without parsing
                    // again. When BackupUrls is empty, no marker is written and each call reads
                    // the config again.
                    CommonUtil.backupUrlCache.put(url, ""); //没有的话增加url防止没有的url再次解析浪费资源
                }
            }
        } catch (Exception e) {
            //捕获解析异常
            com.common.common.UserAppHelper.logMessage("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());
            e.printStackTrace();
        }
        //都没拿到一样返回原来的url
        com.common.common.UserAppHelper.logMessage("调用获取备用域名getBackupUrlStatic 返回url:" + saveUrl);
        return saveUrl;
    }
}
