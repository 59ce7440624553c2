/*
 * Gathers a one-time snapshot of app, device, locale, consent and advertising values when an
 * instance is built, then hands them out through getters. The constructor runs createParam, which
 * fills most fields in a fixed order from helper singletons and from small create methods that
 * swap missing or odd values for defaults. Network type and user type are not read there: their
 * getters fetch them on first call and cache them, with -1 meaning not yet read. toString prints
 * every field, so those two show -1 until their getters have run.
 */
package device.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.utils.AdvertisingIdHelper;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.InstallChannelChecker;
import com.ads.utils.AgeGate;
import com.ads.utils.EncryptSouHelper;
import com.ads.utils.OnlineParams;
import com.ads.utils.VideoConfig;

public class LocalParam {
    /**
     * 当前应用的版本号
     */
    private String appVer = "";
    /**
     * 用户安装时间
     */
    private long installTime;
    /**
     * 广告SDK版本号
     */
    private double sdkVer;
    /**
     * 获取设备id
     */
    private String deviceId = "";
    /**
     * 获取安卓版本
     */
    private String osVer = "";
    /**
     * 获取手机品牌
     */
    private String brand = "";
    /**
     * 获取连接类型
     */
    private int netType = -1;
    /**
     * 获取安装渠道
     */
    private String chnl = "";
    /**
     * 获取时区
     */
    private String timeZone = "";
    /**
     * 国家代码
     */
    private String countryCode = "";
    /**
     * 获取用户类型：0老用户；1新用户
     */
    private int userType = -1;
    /**
     * 获取手机总内存
     */
    private long memory;
    /**
     * UMP同意流程
     */
    private String ump = "";
    /**
     * 获取Google 广告ID
     */
    private String gaid = "";
    /**
     * 是否满足年龄触发弹窗
     */
    private int agePopResult;
    /**
     * 平台数据
     */
    private String enm;

    /**
     * 平台数据
     */
    private String enc;

    /**
     * Copied from EncryptSouHelper.isPlain() when the instance is built.
     */
    private boolean plain;

    /**
     * Every value except netType and userType is read here only once, so later changes in the
     * helper singletons do not show up in an existing instance.
     */
    public LocalParam(Context context) {
        createParam(context);
    }

    /**
     * Maps the age value "1" to 0 and "2" to 1. Anything else, including null or empty, gives -1.
     * TextUtils.equals accepts null on either side, so a null age value does not throw.
     */
    private int createAgePopResult() {
        String ageValue = AgeGate.getAgeValue();
        if (TextUtils.equals("1", ageValue)) {
            return 0;
        } else if (TextUtils.equals("2", ageValue)) {
            return 1;
        }
        return -1;
    }

    /**
     * An empty locale country gives "OTHER". When getAdNoCN is true, "CN" in any letter case is
     * reported as "US"; for example "cn" becomes "US" with the flag set and "CN" without it. Any
     * other country is only upper-cased.
     */
    private String createCountryCode(Context context) {
        String deviceCountry = DevicesUtils.getDefaultLocale(context).getCountry();
        if (TextUtils.isEmpty(deviceCountry)) {
            return "OTHER";
        }
        if (VideoConfig.getInstance().getAdNoCN(context) && deviceCountry.equalsIgnoreCase("CN")) {
            deviceCountry = "US";
        }
        return deviceCountry.toUpperCase();
    }

    /**
     * Turns a null or empty advertising ID into "", so this never returns null.
     */
    private String createGaid(Context context) {
        String gaid = AdvertisingIdHelper.getInstance().getGaid();
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        return "";
    }

    /**
     * The install time is divided by 1000 with integer division, so 5500 would be stored as 5.
     * sdkVer is a fixed literal, not read from any source.
     */
    private void createParam(Context context) {
        appVer = AppVersionUtils.getInstance().getAppVersion(context);
        installTime = InstallChannelChecker.getInstance().getInstallTime(context) / 1000;
        sdkVer = 3.04;
        deviceId = DevicesUtils.getDeviceUuid(false);
        osVer = Build.VERSION.RELEASE;
        // Brand is lower-cased so that "Samsung" and "SAMSUNG" give the same value, and a null
        // brand becomes "unknown".
        brand = Build.BRAND == null ? "unknown" : Build.BRAND.toLowerCase();
        chnl = ChannelUtil.getInstance().getChannel();
        timeZone = DevicesUtils.getTimeZoneName(context);
        countryCode = createCountryCode(context);
        memory = OnlineParams.getDevMemory();
        ump = createUmpResult();
        gaid = createGaid(context);
        agePopResult = createAgePopResult();
        // enm and enc are set only when the helper returns non-empty text. Otherwise they stay
        // null, unlike the other string fields, which start as "".
        if (!TextUtils.isEmpty(EncryptSouHelper.getInstance().getmSou())) {
            enm = EncryptSouHelper.getInstance().getmSou();
        }
        if (!TextUtils.isEmpty(EncryptSouHelper.getInstance().getmPl())) {
            enc = EncryptSouHelper.getInstance().getmPl();
        }
        plain = EncryptSouHelper.getInstance().isPlain();
    }

    /**
     * A null or empty consent result becomes "-1", so callers always get a non-empty string.
     */
    private String createUmpResult() {
        String value = OnlineParams.getUmpResult();
        if (TextUtils.isEmpty(value)) {
            value = "-1";
        }
        return value;
    }


    public int getAgePopResult() {
        return agePopResult;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getBrand() {
        return brand;
    }

    public String getChnl() {
        return chnl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnc() {
        return enc;
    }

    public String getEnm() {
        return enm;
    }

    public String getGaid() {
        return gaid;
    }

    public long getInstallTime() {
        return installTime;
    }

    /**
     * Narrows the stored long to int, then boxes it as an Integer.
     */
    public Integer getMemory() {
        return (int) memory;
    }

    /**
     * The value is fetched on first call and cached. If the connection type itself comes back as
     * -1, it is not cached and is fetched again on the next call.
     */
    public int getNetType() {
        if (netType == -1) {
            netType = OnlineParams.getConnectionType();
        }
        return netType;
    }

    public String getOsVer() {
        return osVer;
    }

    public double getSdkVer() {
        return sdkVer;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUmp() {
        return ump;
    }

    /**
     * Stores 1 for a new user and 0 otherwise. Because the result is never -1, the value is read
     * once and kept for the life of the instance.
     */
    public int getUserType() {
        if (userType == -1) {
            userType = OnlineParams.isNewUser() ? 1 : 0;
        }
        return userType;
    }

    public boolean isPlain() {
        return plain;
    }

    @Override
    public String toString() {
        return "LocalParam{" +
                "agePopResult=" + agePopResult +
                ", appVer='" + appVer + '\'' +
                ", installTime=" + installTime +
                ", sdkVer=" + sdkVer +
                ", deviceId='" + deviceId + '\'' +
                ", osVer='" + osVer + '\'' +
                ", brand='" + brand + '\'' +
                ", netType=" + netType +
                ", chnl='" + chnl + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", userType=" + userType +
                ", memory=" + memory +
                ", ump='" + ump + '\'' +
                ", gaid='" + gaid + '\'' +
                ", enm='" + enm + '\'' +
                ", enc='" + enc + '\'' +
                ", plain=" + plain +
                '}';
    }
}
