/*
 * A static facade that forwards AppsFlyer conversion results, init, the "at handled" query and
 * invite-link building to a OneLinkProvider from the ServiceLocator. Every call first goes through
 * getProvider. When no provider is registered, each call logs and falls back to a default: it does
 * nothing, returns false or returns "", or sends "" to the callback.
 */
package onelink;

import locator.ServiceLocator;

import android.app.Application;

import com.common.common.utils.LogUtil;
import com.common.route.onelink.OneLinkProvider;
import com.common.route.onelink.OneLinkShortLinkCallback;

import java.util.Map;

/**
 * 统一入口 onelink SDK 门面帮助类
 * 通过 AF Provider（路由层）管理 AF 事件接入
 */
public class OneLinkHelper {

    private static final String TAG = "COM-OneLinkHelper";

    /**
     * Holds the first non-null lookup result. A null lookup is not stored, so the locator is asked
     * again on the next call.
     */
    private static OneLinkProvider cachedProvider;

    public static void reportConversionSuccess(Map<String, Object> conversionData) {
        OneLinkProvider provider = getProvider();
        if (provider != null) {
            provider.onConversionDataSuccess(conversionData);
        } else {
            LogUtil.d(TAG, "onConversionDataSuccess provider为空，跳过");
        }
    }

    public static void reportConversionFail(String error) {
        OneLinkProvider provider = getProvider();
        if (provider != null) {
            provider.onConversionDataFail(error);
        } else {
            LogUtil.d(TAG, "onConversionDataFail provider为空，跳过");
        }
    }

    /**
     * @param application 主application
     */
    public static void initOneLink(Application application) {
        OneLinkProvider provider = getProvider();
        if (provider != null) {
            provider.onAfInited(application);
            LogUtil.d(TAG, "onAfInited dispatched");
        } else {
            LogUtil.d(TAG, "onAfInited provider为空，未接入onelink模块，跳过");
        }
    }

    /**
     * Returns false when the onelink module is absent.
     */
    public static boolean isAtHandled() {
        OneLinkProvider provider = getProvider();
        if (provider != null) {
            return provider.isAtHandled();
        }

        LogUtil.d(TAG, "isAtHandled provider为空，返回false");
        return false;
    }

    /**
     * 获取 OneLinkProvider，结果缓存避免每次查找
     */
    private static OneLinkProvider getProvider() {
        // The cache is filled only by a non-null result, so a provider registered later is still
        // found.
        if (cachedProvider == null) {
            cachedProvider = ServiceLocator.getInstance().getService(OneLinkProvider.class);
        } else {
            LogUtil.d(TAG, "getProvider use cached provider");
        }

        return cachedProvider;
    }

    // ===== 邀请码生成接口 =====

    public static void buildInviteShortLink(String activityId, String inviteCode, String inviteName, OneLinkShortLinkCallback callback) {
        // A null callback returns before the provider lookup, so nothing is dispatched to the
        // provider.
        if (callback == null) {
            LogUtil.w(TAG, "buildInviteShortLink callback为空，忽略本次调用");
            return;
        }

        OneLinkProvider provider = getProvider();
        if (provider != null) {
            provider.buildInviteShortLink(activityId, inviteCode, inviteName, callback);
            LogUtil.d(TAG, "buildInviteShortLink dispatched, activityId:" + activityId);
        } else {
            LogUtil.d(TAG, "buildInviteShortLink provider为空，回调空串");
            // Without a provider the callback still fires with "", so the caller gets an answer
            // either way.
            callback.onResult("");
        }
    }

    public static String buildInviteLink(String activityId, String inviteCode, String inviteName) {
        OneLinkProvider provider = getProvider();
        // Stays "" when no provider is present.
        String url = "";
        if (provider != null) {
            url = provider.buildInviteLink(activityId, inviteCode, inviteName);
            LogUtil.d(TAG, "buildInviteLink activityId:" + activityId + " inviteCode:" + inviteCode + " url:" + url);
        } else {
            LogUtil.d(TAG, "buildInviteLink provider为空，返回空串");
        }
        return url;
    }

}
