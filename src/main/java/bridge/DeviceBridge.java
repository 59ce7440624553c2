/*
 * Reads device identifiers and facts through the application context from UserAppEnv.getAppMain
 * and the TelephonyManager obtained from it. Every getter that reads from the context or telephony
 * turns a missing context, a null value or a thrown exception into an empty string, so callers can
 * concatenate or compare results without null checks. getSimImsi is only a second name for
 * getSubscriberId.
 */
package bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.common.UserAppEnv;

/**
 * Device identifiers and facts read from the system. Identifiers the system guards (IMEI, IMSI,
 * serial) give "" when the app may not read them.
 */
public class DeviceBridge {

    private static Context context() {
        return UserAppEnv.getAppMain();
    }

    private static TelephonyManager telephony() {
        Context ctx = context();
        // A null context gives a null manager, which each telephony getter treats as no value.
        return ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidId() {
        Context ctx = context();
        if (ctx == null) {
            return "";
        }
        // Settings.Secure.getString returns null when the key has no value; that case is mapped to
        // "".
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        // Exception is caught because telephony reads can throw when the read permission is not
        // granted; the result is then "".
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimImsi() {
        // Same value as getSubscriberId, so the two can never disagree.
        return getSubscriberId();
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = telephony();
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // Same null and exception handling as getSubscriberId, so a denied or absent identifier
        // gives "".
        try {
            TelephonyManager tm = telephony();
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            String serial = Build.getSerial();
            // Build.UNKNOWN, the system's placeholder for an unreadable serial, is mapped to ""
            // just like null.
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    /** The operating system's name as the runtime reports it ("Linux" on a device). */
    public static String getOsName() {
        String name = System.getProperty("os.name");
        return name == null ? "" : name;
    }

    public static String getVendorInfo() {
        // Returned as the system gives it, with none of the empty-string mapping the other getters
        // apply.
        return Build.MANUFACTURER;
    }

    /** The supported ABIs, comma separated, e.g. "arm64-v8a,armeabi-v7a". */
    public static String getCpuAbiList() {
        // Order follows Build.SUPPORTED_ABIS, most preferred ABI first.
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
