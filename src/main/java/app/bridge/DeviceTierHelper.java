/*
 * Wraps the DeviceTierManager singleton so that no Throwable, Errors included, reaches the caller.
 * Each call is caught, logged through LogUtil and replaced by a neutral result. On failure nothing
 * is reported as closed, the mask is 0 and the description is empty.
 */
package app.bridge;

import android.util.Log;

import com.common.common.utils.LogUtil;

import devicetier.DeviceTierManager;

public class DeviceTierHelper {

    public static void initTier() {
        try {
            DeviceTierManager.getInstance().init();
        } catch (Throwable e) {
            // Only the init wrapper logs the full stack trace; the other wrappers log just
            // getMessage(), which may be null.
            LogUtil.e("DeviceTierHelper", "DeviceTier init failed: " + Log.getStackTraceString(e));
        }
    }

    public static boolean shouldCloseAll() {
        try {
            return DeviceTierManager.getInstance().shouldCloseAll();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "shouldCloseAll error: " + e.getMessage());
            // The fallback is false, so a failing lookup leaves everything open rather than
            // closing it.
            return false;
        }
    }

    public static boolean shouldCloseInterstitial() {
        try {
            return DeviceTierManager.getInstance().shouldCloseInterstitial();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "shouldCloseInterstitial error: " + e.getMessage());
            return false;
        }
    }

    public static boolean shouldCloseBanner() {
        try {
            return DeviceTierManager.getInstance().shouldCloseBanner();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "shouldCloseBanner error: " + e.getMessage());
            return false;
        }
    }

    public static int getPolicyMask() {
        try {
            return DeviceTierManager.getInstance().getPolicyMask();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "getPolicyMask error: " + e.getMessage());
            // 0 is the failure value; what the mask's value means is defined inside
            // DeviceTierManager.
            return 0;
        }
    }

    public static String getHitTiersDesc() {
        try {
            return DeviceTierManager.getInstance().getHitTiersDesc();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "getHitTiersDesc error: " + e.getMessage());
            return "";
        }
    }

    /**
     * warmUp and release have empty bodies, so calling them has no effect.
     */
    public static void warmUp() {
    }

    public static void release() {
    }

    public static void onAnrReported() {
        try {
            DeviceTierManager.getInstance().onAnrReported();
        } catch (Throwable e) {
            LogUtil.e("DeviceTierHelper", "onAnrReported error: " + e.getMessage());
        }
    }
}
