/*
 * Builds the parameter map sent with an online config request, combining device, app, channel,
 * locale and install data with user-defined, uatt and attribution properties. Properties are added
 * in a fixed order, so a later source overwrites an earlier one under the same key.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.UnionIdUtils;

import app.install.NDStatisticHelper;
import app.ellevel.UattFacade;
import attribution.AttributionHelper;
import policy.PolicyNavigator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class CommonParamsBuilder {

    /**
     * Null until the first build. A failure before the HashMap is created leaves it null, so the
     * next call rebuilds, while a later failure caches the partly filled map.
     */
    private Map<String, Object> cachedParams = null;

    /**
     * After the first build, the same mutable map is returned each time, with only cache_code,
     * user-defined properties, user_day and attribution params refreshed; other fields stay as
     * first captured until clearCache is called.
     */
    public Map<String, Object> buildParams(Context context, String cacheVersion) {
        if (cachedParams != null) {
            if (cacheVersion != null) {
                cachedParams.put("cache_code", cacheVersion);
            }
            cachedParams.putAll(NDStatisticHelper.getUserDefinedProperties());
            putUserDay(cachedParams, context);
            putUserAttrs(cachedParams);
            return cachedParams;
        }

        Map<String, Object> params = null;
        try {
            String region = UserAppHelper.getAppLanguage();
            String curReqAppVer = UserAppHelper.getAppChannel(context);
            String adz = UserAppHelper.getAppId();
            // For SDK-type apps the union id replaces the language as this value.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                region = UnionIdUtils.getUnionId(UserAppHelper.getAppContext());
            }
            TimeZone hkTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
            String instTime;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // The value from getCacheSize is read as epoch milliseconds and formatted as
            // yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone, e.g. 0 becomes 1970-01-01 08:00:00.
            long firstInstallTime = UserAppHelper.getCacheSize();
            dateFormat.setTimeZone(hkTimeZone);
            instTime = dateFormat.format(new Date(firstInstallTime));
            int isDebug = 0;
            // Any non-zero debug status counts as debug and later adds is_test.
            if (BaseActHelper.getAppDebugStatic() != 0) {
                isDebug = 1;
            }
            params = new HashMap<String, Object>();
            params.put("_pkg", UserAppHelper.getAppSignature(context));
            // Build fields can be null, so each one falls back to "UNKNOWN" rather than storing a
            // null value.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            params.put("_manufacturer", manufacturer);
            String brand = Build.BRAND;
            if (brand == null) {
                brand = "UNKNOWN";
            }
            params.put("_brand", brand);
            params.put("zone", UserAppHelper.getDeviceInfo(context));
            params.put("", BaseActHelper.getAdzConfigAppId());
            String model = Build.MODEL;
            if (model == null) {
                model = "UNKNOWN";
            }
            params.put("_dev_model", model);
            params.put("_inst_time", instTime);
            params.put("", BaseActHelper.getInstallVersion(context));
            params.put("", UserAppHelper.getAppKeyName());
            params.put("_os_version", Build.VERSION.SDK_INT);
            params.put("", ChannelUtil.getInstance().getChannelName());
            params.put("", ChannelUtil.getInstance().getStoredChannel());
            params.put("_chnl_country", ChannelUtil.getInstance().getCachedRegion());
            params.put("", ChannelUtil.getInstance().getChannelIdAdjusted());
            params.put("", ChannelUtil.getInstance().getChannelIdRaw());
            params.put("", region);
            // The device id is read only when PolicyNavigator grants it; otherwise an empty string
            // is sent.
            params.put("_dev_id", (PolicyNavigator.isGranted()) ? UserAppHelper.getMacAddress(false) : "");
            params.put("", adz);
            params.put("lang", LocaleUtils.getInstance().getLanguage(context));
            params.put("_app_version", curReqAppVer);
            params.put("is_new", isNewUser());
            params.put("_region", DevicesUtils.getCpuAbiInfo(context));
            // user_day is left out when the tracker reports -1.
            putUserDay(params, context);
            params.put("client_callback", true);
            // cache_code is sent only when the caller passes a version.
            if (cacheVersion != null) {
                params.put("cache_code", cacheVersion);
            }
            if (isDebug != 0) {
                params.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                params.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())) {
                String companyName = UnionIdUtils.getCompanyName();
                params.put("_company_name", companyName);
            }
            params.put("", 1.2d);
            // User-defined properties go in after the built-in keys, so a property with the same
            // name replaces the built-in value; a null map is only logged.
            Map<String, Object> userDefinedProperties = NDStatisticHelper.getUserDefinedProperties();
            if (userDefinedProperties == null) {
                AppLogger.log("注意，用户设置的用户属性获取不到");
            } else {
                AppLogger.log("用户设置的用户属性为 = " + userDefinedProperties.toString());
                for (String key : userDefinedProperties.keySet()) {
                    params.put(key, userDefinedProperties.get(key));
                }
            }
            // uatt values are merged after user properties and can override them, and attribution
            // params from putUserAttrs are merged last of all.
            Map<String, Object> extMap = AppLogger.toParamMap(UattFacade.getUattConfig());
            if (extMap != null && !extMap.isEmpty()) {
                params.putAll(extMap);
            } else {
                AppLogger.log("注意，uatt属性获取不到");
            }
            putUserAttrs(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedParams = params;
        return params;
    }

    /**
     * A user counts as new while fewer than two launch days are recorded, e.g. 0 or 1 gives true
     * and 2 gives false.
     */
    private boolean isNewUser() {
        int days = AppLaunchDayTracker.getInstance().computeLaunchDays(UserAppHelper.getAppContext());
        return days < 2;
    }

    /**
     * Used by both the fresh build and the cached path, so the launch day count is current on
     * every call.
     */
    private void putUserDay(Map<String, Object> params, Context context) {
        int userDay = AppLaunchDayTracker.getInstance().getLaunchDayCount(context);
        if (userDay != -1) {
            params.put("user_day", userDay);
        }
    }

    /**
     * Attribution params are optional: an empty map adds nothing, and any exception is swallowed
     * and logged only when logging is enabled.
     */
    private void putUserAttrs(Map<String, Object> params) {
        try {
            Map<String, Object> reportParams = AttributionHelper.getReportParams();
            if (reportParams.isEmpty()) {
                return;
            }
            params.putAll(reportParams);
        } catch (Exception e) {
            if (LogUtil.isLogEnabled()) {
                AppLogger.log(e.getMessage() + "");
            }
        }
    }

    /**
     * Makes the next buildParams call rebuild every field instead of reusing the cached map.
     */
    public void clearCache() {
        cachedParams = null;
    }
}
