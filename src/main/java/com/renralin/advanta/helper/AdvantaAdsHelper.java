package com.renralin.advanta.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.CacheCleaner;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.DauLog;
import com.ads.utils.OnlineParams;
import com.safedk.android.utils.Logger;

import app.install.BuglyHelper;

import java.util.HashMap;

import bridge.StoreJumpReporter;

public class AdvantaAdsHelper {

    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private volatile static AdvantaAdsHelper mInstance = null;
    private final String TAG = "AdvantaAdsHelper ";
    /**
     * 60 * 1000 ms, so 60 seconds before the Amazon task runs.
     */
    private long delayGoToAmazonTime = 60 * 1000;

    private AdvantaAdsHelper() {
        // Binding the handler to the main looper makes the posted AmazonJumpTask run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * One runnable is reused for all Amazon jumps, so a new schedule replaces any earlier pending
     * one.
     */
    private final AmazonJumpTask amazonSecondaryDropDonTask = new AmazonJumpTask();
    private Handler handler;

    /**
     * Reports only off the Amazon channel and only for a non-empty uri. The Amazon branch of
     * goToMarket calls this method too, but its call reports nothing.
     */
    private void adsOnNewEvent(String uri, boolean canOnlineInstall) {
        if (!OnlineParams.isAmazonChannel() && !TextUtils.isEmpty(uri)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("status", uri);
            map.put("utm_source_inline_install", canOnlineInstall? "1" : "0");
            CacheCleaner.reportEvent("ads_sdk_test", map, 1,4);
            log(" adsOnNewEvent uri " + uri + " canOnlineInstall " + canOnlineInstall);
        }
    }

    private String getGoogleJumpUrl(boolean canOnlineInstall, String data) {
        if (canOnlineInstall) {
            return  "https://play.google.com/d" + data;
        } else {
            return "market://details" + data;
        }
    }

    /**
     * 单例模式
     * @return 单例
     */
    public static AdvantaAdsHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads from both creating one.
        if (mInstance == null) {
            synchronized (AdvantaAdsHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdvantaAdsHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 内嵌入下载，启动跳转
     */
    private void goToMarketEmbeddedDownload(Context context, Intent intent, String data) {
        // If either argument is null, the call ends with no fallback start.
        if (intent == null || context == null) {
            return;
        }
        // Only an Activity can start for a result, here with request code 0; any other Context
        // falls back to a plain start.
        if (context instanceof Activity) {
            try {
                log("goToMarketEmbeddedDownload（内嵌入方式） ");
                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(((Activity) context), intent, 0);
            } catch (Exception e) {
                log("goToMarketEmbeddedDownload 跳转失败 fail 更改至默认跳转方式 ");
                intent.setData(Uri.parse(getGoogleJumpUrl(false, data + "0")));
                goToMarket(context, intent);
            }

        } else {
            log("goToMarketEmbeddedDownload 跳转失败 fail not activity 更改至默认跳转方式 ");
            intent.setData(Uri.parse(getGoogleJumpUrl(false, data + "0")));
            goToMarket(context, intent);
        }
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }

    /**
     * 跳转到应用商店（Amazon 渠道跳转 Amazon 商店，否则跳转 Google Play）
     */
    public void goToMarket(Context context, HashMap<String, String> datas) {
        // datas must be non-null, because these reads happen before the try block.
        String packageName = datas.get("downPackageName");
        String advantaAdId = datas.get("advantaAdId");
        String videoMaterialId = datas.get("videoMaterialId");
        String data = datas.get("url");
        // Embedded install is chosen only when the value is exactly "1"; a missing or other value
        // means a plain jump.
        boolean embeddedInstall = TextUtils.equals(datas.get("embeddedDownload"), "1");
        // autoInstall stays "1" unless "ens" is present and non-empty.
        String autoInstall = "1";
        if (!TextUtils.isEmpty(datas.get("ens"))) { // 默认为1
            autoInstall = datas.get("ens");
        }
        log(" embeddedDownload " + embeddedInstall + " downPackageName " + packageName
                + " videoMaterialId " + videoMaterialId  +  " url：" + data);
        // A missing or empty url ends the call before any intent or report.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            // Joins three parts with "|". For example, material m1, app id a and ad 9 give
            // "m1|a|9".
            String utmSource = videoMaterialId + "|" + AdSdkManager.getInstance().appId + "|" + advantaAdId;
            // url holds the string that is logged and reported at the end. In the Amazon branch it
            // stays the raw map url.
            String url = data;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (OnlineParams.isAmazonChannel()) {
                intent.setPackage("com.amazon.venezia");
                intent.setData(Uri.parse(data));
                HashMap<String, Object> bridgeMap = new HashMap<>();
                bridgeMap.put("pid", "amazon_int");
                bridgeMap.put("aid", utmSource);
                bridgeMap.put("pkg", packageName);
                bridgeMap.put("ens", autoInstall);
                bridgeMap.put("click_device_id", DevicesUtils.getDeviceId());
                StoreJumpReporter.getInstance().report(context, 1, bridgeMap);
                goToMarket(context, intent);
                if (!CommonUtil.isAppInstalled(packageName)) {
                    log("未下载应用：60s后再次尝试下拉");
                    // Drops any earlier pending run before overwriting the task's data, so only
                    // the latest jump is scheduled.
                    handler.removeCallbacks(amazonSecondaryDropDonTask);
                    amazonSecondaryDropDonTask.setJumpData(context, intent, packageName);
                    handler.postDelayed(amazonSecondaryDropDonTask, delayGoToAmazonTime);
                } else {
                    log("应用程序已经安装");
                }
            } else {
                intent.setPackage("com.android.vending");
                String pkgName = CommonUtil.getPackageName(context);
                String apcVersion = AppVersionUtils.getInstance().getVersionName(context);
                String devId = DevicesUtils.getDeviceId();
                // The referrer value is percent-encoded, with %3D for '=' and %26 for '&'. It ends
                // at the inline-install key so that "0" or "1" can be appended.
                data = "?id=" + packageName +
                        "&referrer=utm_source%3D" + utmSource +
                        "%26utm_source_package%3D" + pkgName +
                        "%26utm_source_package_version%3D" + apcVersion +
                        "%26utm_source_device_id%3D" + devId +
                        "%26ens%3D" + autoInstall +
                        "%26utm_source_inline_install%3D";
                url = data + "0";
                intent.setData(Uri.parse(getGoogleJumpUrl(embeddedInstall, url)));
                if (embeddedInstall) {
                    // These extras go only on the embedded intent. The private goToMarket overload
                    // removes them, so plain starts never carry them.
                    intent.putExtra("overlay", true);
                    intent.putExtra("callerId", CommonUtil.getPackageName(context));
                    ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
                    if (null == resolveInfo) {
                        embeddedInstall = false;
                        url = data + "0";
                        intent.setData(Uri.parse(getGoogleJumpUrl(embeddedInstall, url)));
                        log(" 当前设备环境不支持内嵌入式跳转，更改跳转方式为默认跳转方式 ");
                    } else {
                        // The flag becomes "1" only when an activity resolves the embedded intent.
                        url = data + "1";
                        intent.setData(Uri.parse(getGoogleJumpUrl(embeddedInstall, url)));
                    }
                }
                // 内嵌入下载的话，跳转到Google app上下载
                if (embeddedInstall) {
                    // Passes data without its trailing flag so that a failed embedded start can
                    // append "0" itself.
                    goToMarketEmbeddedDownload(context, intent, data);
                } else { // 默认跳转
                    goToMarket(context, intent);
                }
            }
            log("api ads go to market url：" + url + " embeddedDownload " + embeddedInstall);
            adsOnNewEvent(url, embeddedInstall);
        } catch (Exception e) {
            // Any exception from building or starting is posted to BuglyHelper and logged.
            // goToMarket then returns normally.
            BuglyHelper.postCatchedException(new Throwable("goToMarket error " + e));
            log(" goToMarket error " + e);
        }
    }

    /**
     * Shared end point for plain starts. It removes the embedded-only extras, then starts the
     * activity and only logs a failure.
     */
    private void goToMarket(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            intent.removeExtra("overlay");
            intent.removeExtra("callerId");
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } catch (Exception e) {
            log("goToMarket e 跳转失败 " + e.getMessage());
        }
    }

    /**
     * A non-static inner class, so run() can call the enclosing helper's goToMarket and log.
     */
    public class AmazonJumpTask implements Runnable {
        private Context context;
        private String downPackageName;
        private Intent intent;

        @Override
        public void run() {
            // The delayed run reopens the store only if the package is installed by then;
            // otherwise it just logs.
            if (CommonUtil.isAppInstalled(downPackageName)) {
                goToMarket(context, intent);
            } else {
                log("未下载应用");
            }
            // Only context is cleared after a run, so running again without setJumpData makes
            // goToMarket return on the null context.
            context = null;
        }

        /**
         * Must be called before posting, because run() reads these fields.
         */
        public void setJumpData(Context context, Intent intent, String downPackageName) {
            this.context = context;
            this.intent = intent;
            this.downPackageName = downPackageName;
        }
    }

    /**
     * Logs the call, returns early on a null intent, then calls activity.startActivityForResult.
     * Exceptions propagate to the caller.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call, returns early on a null intent, then calls context.startActivity. Exceptions
     * propagate to the caller's catch.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
