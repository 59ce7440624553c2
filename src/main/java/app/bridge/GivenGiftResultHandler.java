/*
 * Answers two yes-or-no device questions: whether the OS is HarmonyOS, found by reflection, and
 * whether the app's debug switch is on.
 */
package app.bridge;

/**
 * Device facts the bridges and the statistics read.
 */
public class GivenGiftResultHandler {

    /** True on a HarmonyOS device (its os brand is "harmony"). */
    public static boolean isAlternativeOs() {
        try {
            // On devices without this class the lookup throws and the catch answers false; any
            // other reflection failure does the same.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** True while the app's debug switch (BaseActHelper.setAppDebugStatic) is on. */
    public static boolean isTestMode() {
        return com.common.common.BaseActHelper.getAppDebugStatic() == 1;
    }
}
