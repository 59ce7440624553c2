/*
 * Static gateway to an AppsFlyerProvider looked up through ServiceLocator. initSdk forwards SDK
 * setup to the provider and then raises a process-wide flag. Every reporting method checks that
 * flag first; while it is false, the method logs and drops the call instead of queuing it. The
 * provider is resolved lazily by getProvider and cached, and each call is skipped quietly when no
 * provider is registered.
 */
package app.install;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import locator.ServiceLocator;

public class AppsFlyerHelper {

    private static AppsFlyerProvider provider;
    /**
     * Set by initSdk even when no provider was found, so later calls pass the gate and then fall
     * through the provider null check.
     */
    private static boolean initialized = false;

    public static void trackEvent(final String eventName, final Map<String, Object> eventValue) {
        if (!isInitialized()) {
            logInfo("Appsflyer 未初始化，不入库事件");
            return;
        }
        // eventValue must be non-null, because it is logged with toString before the provider is
        // reached.
        logInfo("onEvent事件统计:" + eventName + " map:" + eventValue.toString());

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEvent(com.common.common.UserAppHelper.getAppContext(), eventName, eventValue);
        }
    }

    protected static void logInfo(String str) {
        com.common.common.utils.LogUtil.info("COM-AppsFlyerProvider", str);
    }

    public static void initSdk(Application context, boolean delayed) {
        logInfo("initSDK");
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.initSDK(context, delayed);
        }
        initialized = true;
    }

    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            // Only a non-null result is cached, so a lookup that finds nothing is retried on the
            // next call.
            provider = ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

    private static boolean isInitialized() {
        return initialized;
    }

    public static void startLogSession() {
        if (!isInitialized()) {
            logInfo("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.manualStartLogSession();
        }
    }

    /**
     * lvl is passed through unchanged; StatisticHelper.checkOnlineLevel decides which level is due
     * and reaches here through reportOnlineLevel.
     */
    public static void reportOnlineTimeLevel(int lvl) {
        if (!isInitialized()) {
            logInfo("Appsflyer 未初始化，不入库事件");
            return;
        }

        logInfo("上报在线时长等级 level:" + lvl);

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEventOnLineTimeNum(lvl);
        }
    }

    public static void reportNextDayStart(Context context) {
        if (!isInitialized()) {
            logInfo("Appsflyer 未初始化，不入库事件");
            return;
        }
        logInfo("上报留存");
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEventNextDayStart(context);
        }
    }

    public static void trackEventSimple(String eventName) {
        if (!isInitialized()) {
            logInfo("Appsflyer 未初始化，不入库事件");
            return;
        }
        logInfo("onEvent事件统计:" + eventName);
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEvent(com.common.common.UserAppHelper.getAppContext(), eventName);
        }
    }

}
