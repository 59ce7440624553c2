package app.bridge;

import android.text.TextUtils;

/**
 * Device facts and results that the bridges hand back to the game.
 */
public class GivenGiftResultHandler {

    /** True on a HarmonyOS device (its os brand is "harmony"). */
    public static boolean isAlternativeOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** True on a test device: the system property debug.app.testmode is "1". */
    public static boolean isTestMode() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            String v = (String) sp.getMethod("get", String.class).invoke(null, "debug.app.testmode");
            return !TextUtils.isEmpty(v) && "1".equals(v);
        } catch (Throwable e) {
            return false;
        }
    }
}
