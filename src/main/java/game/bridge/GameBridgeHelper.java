/*
 * Serves a bridge from the game: dispatch maps numeric action codes to static handlers that read
 * online config and server time, report analytics events, set user properties and start or stop
 * performance traces. Most handlers accept arguments in two forms. When jsonString is non-empty,
 * it is parsed as an array whose elements replace param1 and param2 by position; otherwise the raw
 * params are used. Getters hand their answer back as a string, with "1" and "0" standing for true
 * and false. Two handlers move their work to the main thread, and the country code lookup is
 * guarded by a shared static flag that its callback clears.
 */
package game.bridge;

import parser.JsonArgParser;

import config.AppConfigFacade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.TimingTracker;
import com.common.game.GameCallbacks;

import app.install.AppsFlyerHelper;
import app.install.FirebaseHelper;
import app.install.NDStatisticHelper;

import ManifestReader.GsonHolder;

import perf.FirebasePrefTracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBridgeHelper {

    /**
     * True from the moment a country code request starts until its callback runs; while it is
     * true, requestCountryCode starts nothing. It is public and static, so every caller in the
     * process shares it.
     */
    public static boolean countryCodeRequested = false;


    // Routes a bridge action code from the game to its handler; actions without a result return "".
    public static String dispatch(int action, String param1, String param2, String jsonString) {
        // Codes that produce a value return their handler's result at once. The void ones break
        // out and share the final empty-string return, as do codes with no case here, such as 4037
        // or anything outside 4001 to 4038.
        switch (action) {
            case 4001:
                return getOnlineConfigParams(param1, jsonString);
            case 4002:
                return getOnlineConfigByAppVer(param1, jsonString);
            case 4003:
                return getAllOnlineConfigParams();
            case 4004:
                return getAllOnlineConfigJsonParams();
            case 4005:
                return isCurrentVersionOnlineParam();
            case 4006:
                return getOnlineParamHashCode();
            case 4007:
                return isOnlineParamReady();
            case 4008:
                logUnsupportedLoadParamAction();
                break;
            case 4009:
                requestCountryCode();
                break;
            case 4010:
                return getServerTimeByTimeZone();
            case 4011:
                return getServerTimeZone();
            case 4012:
                return getServerTime();
            case 4013:
                return getServerTimeZoneFloat();
            case 4014:
                setUserProperty(param1, param2, jsonString);
                break;
            case 4015:
                reportNewEvent(param1, param2, jsonString);
                break;
            case 4016:
                reportEventWithId(param1, jsonString);
                break;
            case 4017:
                reportNewEventDurationStart(param1, jsonString);
                break;
            case 4018:
                logUnsupportedDurationEnd();
                break;
            case 4019:
                reportEventOnlyOnceWithProperties(param1, param2, jsonString);
                break;
            case 4020:
                reportEventOnlyOnce(param1, jsonString);
                break;
            case 4021:
                reportEventToAppsFlyer(param1, param2, jsonString);
                break;
            case 4022:
                logUnsupportedGravityEvent(param1, param2, jsonString);
                break;
            case 4023:
                reportHomeAppLaunch();
                break;
            case 4024:
                reportUnlockAchievement(param1, jsonString);
                break;
            case 4025:
                reportTutorialComplete(param1, jsonString);
                break;
            case 4026:
                reportTutorialBegin(param1, jsonString);
                break;
            case 4027:
                reportFirebasePostScore(jsonString);
                break;
            case 4028:
                reportSpendVirtualCurrency(param1, param2, jsonString);
                break;
            case 4029:
                reportEarnVirtualCurrency(param1, param2, jsonString);
                break;
            case 4030:
                reportShare(param1, param2, jsonString);
                break;
            case 4031:
                reportSelectContent(param1, param2, jsonString);
                break;
            case 4032:
                return getFireConfigValue(param1, jsonString);
            case 4033:
                setUserPropertyStatic(param1, param2, jsonString);
                break;
            case 4034:
                reportEventToFirebase(param1, param2, jsonString);
                break;
            case 4035:
                startFirebasePrefTrace(param1, jsonString);
                break;
            case 4036:
                stopPrefTrace(param1, jsonString);
                break;
            case 4038:
                setGameEventExtraProperties(param1, jsonString);
                break;
        }
        return "";
    }

    /**
     * Only logs that action 4008 has no implementation; the caller gets the empty string from
     * dispatch.
     */
    public static void logUnsupportedLoadParamAction() {
        LogUtil.info("GameBridgeHelper", "暂无此方法，action = 4008，function = startLoadParamActionStatic");
    }

    public static String getServerTimeZone() {
        LogUtil.info("GameBridgeHelper", "action = 4011, function = getServerTimeZoneStatic");
        // 99 is what the game receives when the device gives no time zone id. It is also the
        // fallback handed to the parse, so an id that does not parse as a number yields 99 too.
        int serverTimeZone = 99;
        String timeZoneId = CommonUtil.getTimeZoneId();
        if (!TextUtils.isEmpty(timeZoneId)) {
            // Only the plus sign is stripped before parsing, so an id of "+8" becomes "8" and
            // yields "8", while a leading minus is left for the parser.
            serverTimeZone = ConvertUtil.parseNumber(timeZoneId.replace("+", ""), 99);
        }
        return String.valueOf(serverTimeZone);
    }

    public static String getServerTimeByTimeZone() {
        float gapHour;
        LogUtil.info("GameBridgeHelper", "action = 4010, function = getServerTimeByServerTimeZoneStatic");
        // Both inputs come from the online config: a timestamp, and a string expected to hold an
        // offset like +05:30. If the string is null or the timestamp is 0, time stays 0, the
        // default zone adds nothing, and the result is "0".
        long serverTime = AppConfigFacade.getConfigTimestamp();
        String serverTimeZone = AppConfigFacade.getConfigToken();
        UserApp.LogD("GameBridgeHelper", "serverTime:" + serverTime + ",serverTimeZone:" + serverTimeZone);
        // The regex takes the first sign-hours-colon-minutes group found anywhere in the string,
        // so "GMT+05:30" yields "+05:30"; both hours and minutes must have two digits.
        String regex = "(\\+|-)\\d{2}:\\d{2}";
        // Falls back to UTC when no valid offset is available
        String zone = "+00:00";
        long time = 0;
        if (serverTimeZone != null && serverTime != 0) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(serverTimeZone);
            if (matcher.find()) {
                zone = matcher.group();
                UserApp.LogD("GameBridgeHelper", "serverTimeZone:" + zone);
            } else {
                // A zone string with no offset in it also zeroes the timestamp, so the game gets
                // "0" rather than an unshifted time.
                serverTime = 0;
            }
            time = serverTime;
        }
        // Fixed positions fit the matched shape: character 0 is the sign, 1 to 2 are the hours,
        // and 4 onward are the minutes. For "+05:30", gapHour is 5 + 30/60 = 5.5, so 5.5 ×
        // 3,600,000 = 19,800,000 ms are added to the timestamp; for "-05:30" the same amount is
        // subtracted.
        String symbol = zone.substring(0, 1);
        String hoursStr = zone.substring(1, 3);
        String minsStr = zone.substring(4);
        // Dividing by 60.0f is float division, so 30 minutes counts as half an hour instead of
        // truncating to 0.
        gapHour = ConvertUtil.parseNumber(hoursStr, 0) + (ConvertUtil.parseNumber(minsStr, 0) / 60.0f);
        UserApp.LogD("GameBridgeHelper", "serverTimeZone:" + zone + ",gapHour:" + gapHour);
        if ("+".equals(symbol)) {
            time += (long) (gapHour * 60.0f * 60.0f * 1000.0f);
        } else if ("-".equals(symbol)) {
            time -= (long) (gapHour * 60.0f * 60.0f * 1000.0f);
        }
        LogUtil.info("GameBridgeHelper", "getServerTimeByServerTimeZoneStatic---serverTime:" + time);
        return String.valueOf(time);
    }

    public static String getFireConfigValue(String param, String jsonString) {
        // Returns the empty string whatever the arguments; only the call itself is logged.
        LogUtil.info("GameBridgeHelper", "action = 4032, function = getFireConfigValue, param1 = " + param + ", jsonString = " + jsonString);
        return "";
    }

    public static void reportHomeAppLaunch() {
        LogUtil.info("GameBridgeHelper", "action = 4023, function = onEventHomeApp");
        // Stops the two traces named by PREF_HOME_FIRST and PREF_HOME_DAILY before anything is
        // reported.
        FirebasePrefTracer.stop(FirebasePrefTracer.PREF_HOME_FIRST);
        FirebasePrefTracer.stop(FirebasePrefTracer.PREF_HOME_DAILY);

        String eventId = "app_home";
        String result;

        // The event name grows by suffix. When both checks are true it is
        // "app_home_life_first_day_first", and when both are false it stays plain "app_home". The
        // same two flags are read again for the payload below.
        result = BaseActHelper.isFirstLuncherInLife()?eventId+"_life_first":eventId;
        result = BaseActHelper.isFirstLuncherEveryDay()?result+"_day_first":result;
        BaseActHelper.onEvent("app", result);

        // The payload is filled on the calling thread before posting, so the main-thread runnable
        // sends the count and flags as they were read during this call.
        final HashMap content = new HashMap();
        content.put("count", BaseActHelper.getUserLauncherCount());
        content.put("life_first", BaseActHelper.isFirstLuncherInLife());
        content.put("day_first", BaseActHelper.isFirstLuncherEveryDay());
        // _duration_ms is added only when the "game_act" timer has an elapsed value; a null leaves
        // the key out rather than sending 0.
        Long duration = TimingTracker.getInstance().getElapsed("game_act");
        if (duration != null) {
            content.put("_duration_ms", duration);
        }

        // The app_home event with properties is posted to the main looper whatever thread the
        // bridge was called on, so this method returns before that event is sent.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable ru = () -> {
            reportAppHome(content);
        };

        handler.post(ru);
    }

    private static void reportAppHome(HashMap content) {
        // The raw HashMap is cast to Map<String, Object>; every key reportHomeAppLaunch puts into
        // it is a String.
        BaseActHelper.onNewEvent("app_home", (Map<String, Object>) content);
    }

    public static void setGameEventExtraProperties(String param, String jsonString) {
        // The properties are passed on as a string. When jsonString is given, its first array
        // element wins, and a missing element becomes an empty string through optString.
        String properties = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            properties = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4038, function = setGameEventExtraProperties, properties = " + properties);

        // Stores the value on the instance returned by CommonParamsProvider.getInstance(); nothing
        // else is done with it here.
        app.install.CommonParamsProvider.getInstance().setExtraProperties(properties);
    }


    public static String getServerTimeZoneFloat() {
        LogUtil.info("GameBridgeHelper", "action = 4013, function = getServerTimeZoneFloatStatic");
        float gapHour;
        // Unlike getServerTimeByTimeZone, no timestamp is needed. Only the offset string is read,
        // and a null or offset-free string keeps the default zone, giving "0.0".
        String serverTimeZone = AppConfigFacade.getConfigToken();
        UserApp.LogD("GameBridgeHelper", "getServerTimeZoneFloatStatic---serverTimeZone:" + serverTimeZone);

        String regex = "(\\+|-)\\d{2}:\\d{2}";
        // Falls back to UTC when no valid offset is available
        String zone = "+00:00";
        if (serverTimeZone != null) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(serverTimeZone);
            if (matcher.find()) {
                zone = matcher.group();
                UserApp.LogD("GameBridgeHelper", "serverTimeZone:" + zone);
            }
        }
        String symbol = zone.substring(0, 1);
        String hoursStr = zone.substring(1, 3);
        String minsStr = zone.substring(4);
        gapHour = ConvertUtil.parseNumber(hoursStr, 0) + (ConvertUtil.parseNumber(minsStr, 0) / 60.0f);
        // The sign is folded into the number, so "-03:30" gives -3.5 and "+05:45" gives 5.75;
        // String.valueOf on a float always prints a decimal point.
        if ("-".equals(symbol)) {
            gapHour *= -1.0f;
        }
        UserApp.LogD("GameBridgeHelper", "getServerTimeZoneFloatStatic---gapHour:" + gapHour);
        return String.valueOf(gapHour);
    }

    public static String getAllOnlineConfigParams() {
        LogUtil.info("GameBridgeHelper", "action = 4003, function = getAllOnlineConfigParamsStatic");
        Map<String, String> allConfigs = AppConfigFacade.getAllConfigs();
        String result = "";
        // An empty map returns "" rather than braces. Otherwise the map's toString form, such as
        // {a=1, b=2}, has its first and last characters cut off, giving "a=1, b=2".
        if (!allConfigs.isEmpty()) {
            result = allConfigs.toString();
            result = result.substring(1, result.length() - 1);
        }
        LogUtil.info("GameBridgeHelper", "getAllOnlineConfigParamsStatic---result:" + result);
        return result;
    }

    public static String getAllOnlineConfigJsonParams() {
        LogUtil.info("GameBridgeHelper", "action = 4004, function = getAllOnlineConfigJsonParamsStatic");
        // A refresh is requested before the map is read, whereas action 4003 reads without
        // requesting one.
        AppConfigFacade.forceConfigRefresh();
        Map<String, String> allConfigs = AppConfigFacade.getAllConfigs();
        // Gson writes the map as one JSON object, so an empty map comes back as {}.
        String result = GsonHolder.gson.toJson(allConfigs);

        LogUtil.info("GameBridgeHelper", "getAllOnlineConfigJsonParamsStatic---result:" + result);
        return result;
    }

    public static String isCurrentVersionOnlineParam() {
        LogUtil.info("GameBridgeHelper", "action = 4005, function = isCurrentVersionOnlineParam");
        String version = AppConfigFacade.getConfigValue("_cur_req_ver");
        String version2 = AppVersionUtils.getInstance().getVersion(UserApp.curApp());
        if (LogUtil.isDebug()) {
            LogUtil.info("GameBridgeHelper", "Current request online version = " + version);
            LogUtil.info("GameBridgeHelper", "Current version = " + version2);
        }
        // Returns "1" only when the config value under "_cur_req_ver" equals the app's version
        // string; TextUtils.equals also treats two nulls as equal.
        return TextUtils.equals(version, version2) ? "1" : "0";
    }

    public static String getOnlineParamHashCode() {
        LogUtil.info("GameBridgeHelper", "action = 4006, function = getOnlineParamHashCode");
        // The value from getConfigVersion is returned unchanged, even when null; no hashing is
        // done here.
        String onlineValueByKey = AppConfigFacade.getConfigVersion();
        LogUtil.info("GameBridgeHelper", "getOnlineParamHashCode = " + onlineValueByKey);
        return onlineValueByKey;
    }


    public static String isOnlineParamReady() {
        LogUtil.info("GameBridgeHelper", "action = 4007, function = isOnlineParamReady");
        // Maps AppConfigFacade.isConfigLoaded to "1" or "0" without starting a load.
        return AppConfigFacade.isConfigLoaded() ? "1" : "0";
    }

    public static String getServerTime() {
        LogUtil.info("GameBridgeHelper", "action = 4012, function = getServerTimeStatic");
        // Returns CommonUtil's current time unadjusted; getServerTimeByTimeZone is the call that
        // applies the config offset.
        return String.valueOf(CommonUtil.getCurrentTime());
    }

    public static String getOnlineConfigByAppVer(String param, String jsonString) {
        // A non-empty jsonString wins over param. Without one, a null param is turned into ""
        // before the lookup.
        if (!TextUtils.isEmpty(jsonString)) {
            param = JsonArgParser.parseArray(jsonString).optString(0);
        } else if (param == null) {
            param = "";
        }
        LogUtil.info("GameBridgeHelper", "action = 4002, function = getOnlineConfigParamsByAppVer, param = " + param);
        return BaseActHelper.getOnlineConfigParamsByAppVer(param);
    }

    public static String getOnlineConfigParams(String param1, String jsonString) {
        String param = param1;
        // Unlike getOnlineConfigByAppVer, a null param1 is passed on as is when jsonString is
        // empty.
        if (!TextUtils.isEmpty(jsonString)) {
            param = JsonArgParser.parseArray(jsonString).optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4001, function = getOnlineConfigParams, param = " + param);
        return BaseActHelper.getOnlineConfigParams(param);
    }

    public static void setUserProperty(String param1, String param2, String jsonString) {
        boolean isSaveToLocal;
        String jsonObjectString = param1;
        // The array form carries the user-info JSON at index 0 and a save-to-local flag at index
        // 1, which is false when missing; the plain form reads that flag from param2.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            jsonObjectString = jsonArray.optString(0);
            isSaveToLocal = jsonArray.optBoolean(1, false);
        } else {
            isSaveToLocal = JsonArgParser.parseBoolean(param2, false);
        }
        LogUtil.info("GameBridgeHelper", "action = 4014, function = setUserProperty, jsonString = " + jsonObjectString + ", isSaveToLocal = " + isSaveToLocal);
        // The user-info JSON string is handed to NDStatisticHelper.flushUserInfo unparsed.
        NDStatisticHelper.flushUserInfo(jsonObjectString);
    }

    public static void setUserPropertyStatic(String param1, String param2, String jsonString) {
        String key = param1;
        String value = param2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            key = jsonArray.optString(0);
            value = jsonArray.optString(1);
        }
        UserApp.LogD("GameBridgeHelper", "游戏调用setUserPropertyStatic" + " key" + key + " value" + value);
        LogUtil.info("GameBridgeHelper", "action = 4033, function = setUserPropertyStatic, key = " + key + ", value = " + value);
        // Final copies are needed because the anonymous Runnable captures them, and key and value
        // are reassigned above.
        final String finalKey = key;
        final String finalValue = value;
        // The property is set on the UI thread of the app's current activity. If there is none or
        // it is finishing, the call is dropped and only the log lines above remain.
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FirebaseHelper.setUserProperty(finalKey, finalValue);
                }
            });
        }
    }

    public static void reportNewEvent(String param1, String param2, String jsonString) {
        String eventId = param1;
        String properties = param2;
        // In the array form, index 0 is the event id and index 1 the properties JSON string;
        // otherwise param1 and param2 are used as given, nulls included.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
            properties = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4015, function = onNewEvent, eventId = " + eventId + ", jsonProperties = " + properties);
        BaseActHelper.onNewEvent(eventId, properties);
    }

    public static void reportEventOnlyOnceWithProperties(String param1, String param2, String jsonString) {
        String eventId = param1;
        String properties = param2;
        // Argument forms match reportNewEvent. This method keeps no record of what was sent, so
        // any limit to a single report rests in onNewEventOnlyOnce.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
            properties = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4019, function = onNewEventOnlyOnce, eventId = " + eventId + ", jsonProperties = " + properties);
        BaseActHelper.onNewEventOnlyOnce(eventId, properties);
    }

    public static void reportEventOnlyOnce(String param1, String jsonString) {
        String eventId = param1;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4020, function = onNewEventOnlyOnce, eventId = " + eventId);
        BaseActHelper.onNewEventOnlyOnce(eventId);
    }

    /**
     * Only logs that action 4018 is not implemented, so a duration started by action 4017 is not
     * ended through this bridge.
     */
    public static void logUnsupportedDurationEnd() {
        LogUtil.info("GameBridgeHelper", "暂无此方法，action = 4018，function = onNewEventDurationEnd");
    }

    public static void reportNewEventDurationStart(String param, String jsonString) {
        String eventId = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4017, function = onNewEventDurationStart, eventId = " + eventId);
        BaseActHelper.onNewEventDurationStart(eventId);
    }

    public static void reportEventWithId(String param, String jsonString) {
        String eventId = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4016, function = onNewEvent, eventId = " + eventId);
        // An empty or null id from either argument form is logged and dropped instead of reported.
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.info("GameBridgeHelper", "eventId is empty");
        } else {
            BaseActHelper.onNewEvent(eventId);
        }
    }

    public static void reportEventToAppsFlyer(String param1, String param2, String jsonString) {
        String eventId = param1;
        String properties = param2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
            properties = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4021, function = onNewEventToAppsFlyer, eventId = " + eventId + ", jsonProperties = " + properties);
        // Properties must parse as a JSON object; an empty, null or malformed string throws and is
        // caught, so the AppsFlyer event is not sent at all. Values keep their org.json types, so
        // nested objects stay JSONObject or JSONArray and JSON null arrives as JSONObject.NULL.
        try {
            // 创建一个新的 HashMap 来存储事件属性
            HashMap<String, Object> eventValues = new HashMap<>();

            // 解析 properties 字符串
            JSONObject jsonObject = new JSONObject(properties);

            // 遍历 JSONObject 中的所有键值对，并添加到 eventValues 中
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                eventValues.put(key, jsonObject.get(key));
            }

            // 调用 AppsFlyerHelper 记录事件
            AppsFlyerHelper.trackEvent(eventId, eventValues);
        } catch (JSONException e) {
            LogUtil.info("GameBridgeHelper", "JSON parsing error: " + e.getMessage());
        } catch (Exception e) {
            LogUtil.info("GameBridgeHelper", "Unexpected error in onNewEventToAppsFlyer: " + e.getMessage());
        }
    }
    /**
     * Only logs that action 4022 is not implemented; all three arguments are ignored.
     */
    public static void logUnsupportedGravityEvent(String param1, String param2, String jsonString) {
        LogUtil.info("GameBridgeHelper", "暂无此方法，action = 4022，function = onNewEventToGravity");
    }

    public static void reportUnlockAchievement(String param, String jsonString) {
        String achievementId = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            achievementId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4024, function = onEventFirebaseUnlockAchievement, achievement_id = " + achievementId);
        BaseActHelper.onEventFirebaseUnlockAchievement(achievementId);
    }

    public static void reportTutorialComplete(String param, String jsonString) {
        String game = param;
        // A null param with no jsonString becomes "", so the tutorial event receives an empty
        // string rather than null.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            game = jsonArray.optString(0);
        } else if (game == null) {
            game = "";
        }
        LogUtil.info("GameBridgeHelper", "action = 4025, function = onEventFirebaseTutorialComplete, game = " + game);
        BaseActHelper.onEventFirebaseTutorialComplete(game);
    }

    public static void reportTutorialBegin(String param, String jsonString) {
        String game = param;
        // Same null-to-empty rule as reportTutorialComplete.
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            game = jsonArray.optString(0);
        } else if (game == null) {
            game = "";
        }
        LogUtil.info("GameBridgeHelper", "action = 4026, function = onEventFirebaseTutorialBegin, game = " + game);
        BaseActHelper.onEventFirebaseTutorialBegin(game);
    }

    public static void reportFirebasePostScore(String jsonString) {
        // Only the array form is read here, since dispatch passes no param1 or param2, so an empty
        // jsonString reports three empty strings. Elements are read as strings even when the game
        // sends numbers: ["hero", 3, 1200] becomes "hero", "3", "1200".
        String character = "";
        String level = "";
        String score = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            character = jsonArray.optString(0);
            level = jsonArray.optString(1);
            score = jsonArray.optString(2);
        }
        LogUtil.info("GameBridgeHelper", "action = 4027, function = onEventFirebasePostScore, character = " + character + ", level = " + level + ", score = " + score);
        BaseActHelper.onEventFirebasePostScore(character, level, score);
    }

    public static void reportSpendVirtualCurrency(String param1, String param2, String jsonString) {
        String name = param1;
        int value;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            name = jsonArray.optString(0);
            // optInt also converts numeric strings, so ["gold", "25"] gives 25, while a missing or
            // non-numeric element gives 0. In the plain form, param2 is parsed with 0 as the
            // fallback.
            value = jsonArray.optInt(1, 0);
        } else {
            value = JsonArgParser.parseInt(param2, 0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4028, function = onEventFirebaseSpendVirtualCurrency, virtual_currency_name = " + name + ", value = " + value);
        BaseActHelper.onEventFirebaseSpendVirtualCurrency(name, value);
    }

    public static void reportEarnVirtualCurrency(String param1, String param2, String jsonString) {
        String name = param1;
        int value;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            name = jsonArray.optString(0);
            // Same parsing as reportSpendVirtualCurrency, so a value of 0 is sent when none can be
            // read.
            value = jsonArray.optInt(1, 0);
        } else {
            value = JsonArgParser.parseInt(param2, 0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4029, function = onEventFirebaseEarnVirtualCurrency, virtual_currency_name = " + name + ", value = " + value);
        BaseActHelper.onEventFirebaseEarnVirtualCurrency(name, value);
    }

    public static void reportShare(String param1, String param2, String jsonString) {
        // Nulls become "" up front for the plain form. The array form overwrites both, with
        // optString supplying "" for missing elements.
        String contentType = param1 == null ? "" : param1;
        String itemId = param2 == null ? "" : param2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            contentType = jsonArray.optString(0);
            itemId = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4030, function = onEventFirebaseShare, content_type = " + contentType + ", item_id = " + itemId);
        BaseActHelper.onEventFirebaseShare(contentType, itemId);
    }

    public static void reportSelectContent(String param1, String param2, String jsonString) {
        // Unlike reportShare, null params pass straight through to onEventFirebaseSelectContent
        // when jsonString is empty.
        String contentType = param1;
        String itemId = param2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            contentType = jsonArray.optString(0);
            itemId = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4031, function = onEventFirebaseSelectContent, content_type = " + contentType + ", item_id = " + itemId);
        BaseActHelper.onEventFirebaseSelectContent(contentType, itemId);
    }

    public static void reportEventToFirebase(String param1, String param2, String jsonString) {
        String eventId = param1;
        String properties = param2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
            properties = jsonArray.optString(1);
        }
        LogUtil.info("GameBridgeHelper", "action = 4034, function = onNewEventToFirebase, eventId = " + eventId + ", jsonProperties = " + properties);
        try {
            HashMap<String, Object> data = new HashMap();
            // Empty properties are allowed here and send the event with an empty map, unlike the
            // AppsFlyer path where they stop the event.
            if (!TextUtils.isEmpty(properties)) {
                JSONObject jsonObject = new JSONObject(properties);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, jsonObject.get(key));
                }
            }
            FirebaseHelper.logEventMap(eventId, data);
        } catch (Exception e) {
            LogUtil.error("GameBridgeHelper", "onNewEventToFirebase exception: event_id = " + eventId + ",jsonProperties = " + properties);
        }
    }

    public static void startFirebasePrefTrace(String param, String jsonString) {
        String eventId = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4035, function = startFirebasePrefTrace, eventId = " + eventId);
        // Trace ids are free-form; a trace started here is ended by action 4036 with the same id,
        // and reportHomeAppLaunch stops its two named traces.
        FirebasePrefTracer.start(eventId);
    }

    public static void stopPrefTrace(String param, String jsonString) {
        String eventId = param;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.parseArray(jsonString);
            eventId = jsonArray.optString(0);
        }
        LogUtil.info("GameBridgeHelper", "action = 4036, function = stopFirebasePrefTrace, eventId = " + eventId);
        FirebasePrefTracer.stop(eventId);
    }

    public static void requestCountryCode() {
        LogUtil.info("GameBridgeHelper", "action = 4009, function = getOnlineOsCountryCode");
        if (!countryCodeRequested) {
            // Set before the request starts, so that a callback that runs at once (a stored code)
            // clears it again.
            countryCodeRequested = true;
            DevicesUtils.getOnlineCountryCode(new DevicesUtils.CountryCodeCallback() {
                @Override
                public void onResult(String result) {
                    LogUtil.info("GameBridgeHelper", "getOnlineOsCountryCode---onIsoCountryCodeResult---result:" + result);
                    GameCallbacks.setCountryCode(result);
                    GameBridgeHelper.countryCodeRequested = false;
                }
            });
        }
        // Only the callback clears the flag, so calls made while a request is pending start
        // nothing new.
    }
}
