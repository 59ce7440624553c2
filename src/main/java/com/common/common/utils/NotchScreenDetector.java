/*
 * Finds the height in pixels of the screen cutout and stores it in shared preferences, along with
 * a text form of the first cutout rectangle. getNotchSize is the entry point: it answers at once
 * from the in-memory height when that is above zero, otherwise it picks a path by API level. On 28
 * and above, readCutoutAsync reads the platform DisplayCutout by reflection after the decor view
 * is laid out and falls back to detectNotch; on 26 and 27, detectNotch runs the device-specific
 * checks synchronously; below 26 the callback just gets the current height. notchHeight and
 * hasNotch are shared by every path through the single instance.
 */
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;

import com.common.common.UserAppHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class NotchScreenDetector {
    /**
     * Volatile so the double-checked creation publishes a fully built object; getInstance is also
     * synchronized on the class, so the inner block re-enters the same lock.
     */
    private static volatile NotchScreenDetector instance;
    /**
     * Last measured cutout height in pixels; while it stays 0, getNotchSize runs detection again.
     */
    private int notchHeight = 0;
    /**
     * Only ever set to true, by any path that finds a cutout; nothing here resets it.
     */
    public boolean hasNotch = false;

    public static synchronized NotchScreenDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchScreenDetector.class) {
                if (instance == null) {
                    instance = new NotchScreenDetector(context);
                }
            }
        }
        return instance;
    }

    private NotchScreenDetector(Context context) {

    }

    /**
     * The context must be an Activity because it is cast for its window and display; a failed cast
     * here happens before the post and outside the try, so it reaches the caller.
     */
    @TargetApi(28)
    private void readCutoutAsync(final Context context, final NotchCallback callback) {
        LogUtil.d("COM-NotchInScreen", "开始调用Google函数获取异形屏参数");

        final View decorView = ((Activity)context).getWindow().getDecorView();
        // Posting to the decor view delays the read until the view is attached, since
        // getRootWindowInsets returns null before then.
        decorView.post(new Runnable() {
            public void run() {
                try {
                    Object displayCutout = null;
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        // Reflection keeps this compiling against older SDKs; if the insets are
                        // null, displayCutout stays null and the next fallback is tried.
                        Method method = rootWindowInsets.getClass().getMethod("getDisplayCutout", new Class[0]);
                        displayCutout = method.invoke(rootWindowInsets, new Object[0]);
                    }
                    // Display#getCutout exists only from API 29, so on 28 a missing inset cutout
                    // goes straight to the device-specific checks.
                    if (displayCutout == null && Build.VERSION.SDK_INT >= 29){
                        LogUtil.d("COM-NotchInScreen", "WindowInsets 未取到 displayCutout，改用 Display#getCutout()");
                        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
                        Method getCutout = display.getClass().getMethod("getCutout");
                        displayCutout = getCutout.invoke(display);
                    }
                    if (displayCutout != null){
                        Class<?> displayCutoutClass = Class.forName("android.view.DisplayCutout");
                        Method getBoundingRectsMethod = displayCutoutClass.getMethod("getBoundingRects");
                        List<Rect> rects = (List<Rect>) getBoundingRectsMethod.invoke(displayCutout);
                        // An empty list means no cutout: returning leaves hasNotch and the stored
                        // values unchanged, yet the finally block still calls the callback with
                        // the current height.
                        if (rects == null || rects.size() == 0){
                            return;
                        }
                        hasNotch = true;
                        LogUtil.d("COM-NotchInScreen", "获取异形屏数量:" + rects.size());
                        // Only the first rect is measured, in the current orientation. For example,
                        // rect {400, 0, 680, 90} gives 90 in portrait and 280 otherwise.
                        if (((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            LogUtil.d("COM-NotchInScreen", "竖屏状态，下高度-上高度");
                            notchHeight = rects.get(0).bottom - rects.get(0).top;
                        } else {
                            LogUtil.d("COM-NotchInScreen", "横屏状态，右高度-左高度");
                            notchHeight = rects.get(0).right - rects.get(0).left;
                        }
                        // Persists the height first, then the first rect as left:top:right:bottom,
                        // for example "400:0:680:90".
                        saveNotchHeight(notchHeight);
                        saveNotchInfo(rects.get(0).left + ":" + rects.get(0).top + ":" + rects.get(0).right + ":" + rects.get(0).bottom);
                        for (Rect rect : rects) {
                            LogUtil.d("COM-NotchInScreen", String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", rect.left, rect.top, rect.right, rect.bottom));
                        }
                    }else {
                        // google API未获取到内容时，调用厂商API
                        LogUtil.d("COM-NotchInScreen", "谷歌api未取到 displayCutout，改用厂商私有api");
                        // Runs the device-specific checks on the UI thread, since this code is
                        // inside the posted Runnable.
                        detectNotch(context);
                    }
                } catch (Exception e) {
                    // Any reflection or cast failure is printed and swallowed, so the callback
                    // still runs with whatever height was set before the failure.
                    e.printStackTrace();
                }finally {
                    // On this path the callback fires once per call, on the UI thread that runs
                    // the posted Runnable.
                    if (callback != null){
                        callback.onComplete(notchHeight);
                    }
                }
            }
        });
    }

    /**
     * 检测oppo是否具有凹槽屏
     */
    @SuppressLint("NewApi")
    private boolean hasNotchInScreenOppo(Context context) {
        LogUtil.d("COM-NotchInScreen", "hasNotchInScreenOppo");
        // Reads a device feature flag through PackageManager, so no reflection or exception
        // handling is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 获得凹槽屏尺寸
     */
    private void getNotchSizeOppo(Context context) {
        LogUtil.d("COM-NotchInScreen", "getNotchSizeOppo");
        // 凹槽区域的左上右下坐标
        int[] ret = new int[]{324, 80, 0, 0};
        // The height is the second entry of a fixed coordinate array; nothing is read from the
        // device.
        notchHeight = ret[1];
    }

    /**
     * 检测vivo是否具有凹槽屏
     */
    private boolean hasNotchInScreenVivo(Context context) {
        LogUtil.d("COM-NotchInScreen", "hasNotchInScreenVivo");
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The static method is invoked with the class as receiver, which reflection ignores
            // for static methods; the result is turned into text and parsed, so only text equal to
            // "true", ignoring case, counts as a cutout.
            ret = Boolean.parseBoolean(CommonUtils.toStringValue(get.invoke(FtFeature, 0x00000020))); //0x00000020:是否有刘海
        } catch (Exception e) {
            // A missing class or method lands here and leaves ret false, letting detectNotch move
            // on to the next check.
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen Exception");
        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen:" + ret);
        }
        return ret;
    }

    /**
     * 获得vivo凹槽屏尺寸
     */
    private void getNotchSizeVivo(Context context) {
        LogUtil.d("COM-NotchInScreen", "getNotchSizeVivo");
        // 凹槽区域的左上右下坐标
        int notchHeightPx = CommonUtil.dpToPx(context, 27.0F);
        int[] ret = new int[]{CommonUtil.getRealWidth(context), notchHeightPx, 0, 0};
        notchHeight = ret[1];
    }

    /**
     * 检测华为是否具有凹槽屏
     */
    private boolean hasNotchInScreenHuawei(Context context) {
        LogUtil.d("COM-NotchInScreen", "hasNotchInScreenHuawei");
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = CommonUtils.toBoolean(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen Exception");
        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen:" + ret);
        }
        return ret;
    }

    /**
     * 获得华为凹槽屏尺寸
     */
    private void getNotchSizeHuawei(Context context) {
        LogUtil.d("COM-NotchInScreen", "getNotchSizeHuawei");
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // 凹槽区域的左上右下坐标
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            notchHeight = ret[1];
        } catch (Exception e) {
            LogUtil.d("COM-NotchInScreen", "huawei getNotchSize Exception");
        }
    }

    /**
     * 检测小米是否具有凹槽屏
     */
    private boolean hasNotchInScreenXiaomi(Context context) {
        LogUtil.d("COM-NotchInScreen", "hasNotchInScreenXiaomi");
        // Only a property value of exactly 1 counts as a cutout.
        return SystemPropertyUtils.getInt("ro.miui.notch", 0) == 1;
    }

    /**
     * 获得小米凹槽屏尺寸
     */
    private void getNotchSizeXiaomi(Context context) {
        LogUtil.d("COM-NotchInScreen", "getNotchSizeXiaomi");
        int[] ret = new int[]{0, 0, 0, 0};
        // The cutout height is taken to equal the system status bar height; a resource id of 0
        // means the dimension was not found, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceId);
        }
        notchHeight = ret[1];
    }

    /**
     * Checks run in a fixed order and the first match wins, so a device that passes more than one
     * check is measured by the earliest. Whether or not any check matches, the current height is
     * saved and the info is stored as all zeros, because these paths yield no rectangle.
     */
    private void detectNotch(Context context) {
        if (hasNotchInScreenHuawei(context)) {
            LogUtil.d("COM-NotchInScreen", "NotchInScreen---huawei");
            getNotchSizeHuawei(context);
            hasNotch = true;
        } else if (hasNotchInScreenOppo(context)) {
            LogUtil.d("COM-NotchInScreen", "NotchInScreen---oppo");
            getNotchSizeOppo(context);
            hasNotch = true;
        } else if (hasNotchInScreenVivo(context)) {
            LogUtil.d("COM-NotchInScreen", "NotchInScreen---vivo");
            getNotchSizeVivo(context);
            hasNotch = true;
        } else if (hasNotchInScreenXiaomi(context)) {
            LogUtil.d("COM-NotchInScreen", "NotchInScreen---xiaomi");
            getNotchSizeXiaomi(context);
            hasNotch = true;
        }
        saveNotchHeight(notchHeight);
        saveNotchInfo("0:0:0:0");
        LogUtil.d("COM-NotchInScreen", String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", 0, 0, 0, 0));
    }

    private void saveNotchHeight(int height) {
        LogUtil.d("COM-NotchInScreen", "设置刘海屏高度:" + height);
        SharedPreferencesUtil.getInstance().setInt("app_notch_height", height);
    }
    private void saveNotchInfo(String info) {
        LogUtil.d("COM-NotchInScreen", "设置刘海屏信息:" + info);
        SharedPreferencesUtil.getInstance().setString("app_notch_info",info);
    }

    /**
     * Reads the persisted height, so it can return a value saved by an earlier launch before
     * getNotchSize runs in this process; returns 0 if nothing was saved.
     */
    public int getNotchHeight(){
        return SharedPreferencesUtil.getInstance().getInt("app_notch_height",0);
    }

    /**
     * Returns an empty string until some detection path has saved info.
     */
    public String getNotchInfo(){
        return SharedPreferencesUtil.getInstance().getString("app_notch_info","");
    }


    @SuppressLint("NewApi")
    public void getNotchSize(final Context context, final NotchCallback callback) {
        // A cached height above 0 answers synchronously; a measured 0 is not treated as cached, so
        // on a device without a cutout every call repeats detection.
        if (notchHeight > 0) {
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        } else {
            // From API 28 the callback runs later on the UI thread; on lower levels it runs before
            // this method returns.
            if (Build.VERSION.SDK_INT >= 28) {
                LogUtil.d("COM-NotchInScreen", "NotchInScreen---大于28");
                readCutoutAsync(context,callback);
            } else if (Build.VERSION.SDK_INT >= 26) {
                detectNotch(context);
                if (callback != null) {
                    callback.onComplete(notchHeight);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(notchHeight);
                }
            }
        }
    }
}
