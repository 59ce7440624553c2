/*
 * Routes app statistics events to NDStatisticHelper, AppsFlyer and Firebase, and tracks app-level
 * signals such as user day, online time level, background and foreground. Public track methods run
 * on the caller's thread or on a lazily created executor and converge on dispatchEvent. There,
 * SceneManager and AdShowListener may divert an event to AdsManagerHelper alone; the rest go to
 * each platform whose code (1 NDStatisticHelper, 3 AppsFlyer, 4 Firebase) the caller's platform
 * list admits. init must run first: it starts the SDKs, seeds the persisted user day and registers
 * the listeners that drive the day-crossing and online-level checks. The cached user day, the
 * executor and the lazily read flush list are shared static state.
 */
package app.install;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adshow.AdShowListener;
import app.bridge.AppLevelBridge;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TimingTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {

    /**
     * Mirrors the user_day_reported preference; stays null until listenUserDayChange sees a known
     * launch day, and checkDayCrossed compares against it.
     */
    private static volatile Integer userDay;

    private static ExecutorService executor;

    public static void reportAppBackground(Context context) {
        logInfo("统计SDK进入后台");
        HashMap<String, Object> params = new HashMap<>();
        // Scene data is attached only when a current scene exists, so scene params without a scene
        // are left out.
        String lastEvent = SceneManager.getInstance().getCurrentScene();
        HashMap<String, Object> sceneParams = SceneManager.getInstance().getSceneParams();
        if (lastEvent != null) {
            params.put("last_event", lastEvent);
            if (sceneParams != null) {
                params.putAll(sceneParams);
            }
        }
        // Platform list {0} means every platform to matchesPlatform.
        StatisticHelper.trackEvent("app_background", params, 0);
        // onAppForeground reads this timer back as background_duration.
        TimingTracker.getInstance().startAt("app_background", System.currentTimeMillis());
        BuglyHelper.reportActiveEvent("app_background_apm", null);
    }

    public static void trackPageEnd(String page) {
        logInfo("统计SDK-页面结束");
    }

    public static void trackPageStart(String page) {
        logInfo("统计SDK-页面开始");
    }

    private static void listenUserDayChange(Context context) {
        int userDay = com.common.common.utils.AppLaunchDayTracker.getInstance().getLaunchDayCount(context);
        logInfo("注册用户天数跨天监听，当前 user_day:" + userDay);
        // -1 means the launch day count is unknown; returning here also leaves the day-crossing
        // listener unregistered.
        if (userDay == -1) {
            return;
        }
        StatisticHelper.userDay = SharedPreferencesUtil.getInstance().getInt("user_day_reported", -1);
        logInfo("当前 SP user_day:" + StatisticHelper.userDay);
        // A new user (no record, day 1) is seeded so the check below sees equal values and does
        // not flush.
        if (StatisticHelper.userDay == -1 && userDay == 1) {//无记录，为新用户
            logInfo("新用户，立即初始化 SP 数据: " + userDay);
            StatisticHelper.userDay = userDay;
            SharedPreferencesUtil.getInstance().setInt("user_day_reported", userDay);
        }
        // Any other mismatch, e.g. stored 2 and now 3, or no record and day 3, persists the new
        // day and flushes NDStatisticHelper so user properties go out again.
        if (userDay != StatisticHelper.userDay) {
            logInfo("检测到日期变化，立即上报用户属性");
            StatisticHelper.userDay = userDay;
            SharedPreferencesUtil.getInstance().setInt("user_day_reported", userDay);
            NDStatisticHelper.flush();
        }

        // On each callback both the day check and the online level check run.
        livetime.LiveTimeHelper.getInstance().register(new timing.Listener() {
            @Override
            public void onTimeReached(Long currentTime, int day) {
                StatisticHelper.onDayCrossed(context);
                StatisticHelper.checkOnlineLevel(livetime.LiveTimeHelper.getInstance().getActiveDuration());
            }
        });
    }

    /**
     * Reports the online-time level (LevelTable: minutes of live time to level) once the live time
     * reaches a higher level than the one last reported; several levels passed at once report the
     * highest.
     */
    static void checkOnlineLevel(long liveSeconds) {
        // Example: 1900 s is 31 minutes; with pairs (10,1), (30,2), (60,3) the loop ends at level
        // 2. The last reached pair wins, so the table's order decides which level results.
        long minutes = liveSeconds / 60;
        int level = 0;
        for (IntPair pair : LevelTable.getInstance().getLevels()) {
            if (minutes >= pair.getFirst()) {
                level = pair.getSecond();
            }
        }
        // Comparing with the persisted value reports each level at most once across restarts, and
        // a level at or below it is ignored; the preference is written before reporting.
        if (level > SharedPreferencesUtil.getInstance().getInt("online_level_reported", 0)) {
            SharedPreferencesUtil.getInstance().setInt("online_level_reported", level);
            reportOnlineLevel(level);
        }
    }


    public static void noOp(String first, String second) {
    }

    public static void trackEventSimple(String eventName, int... platformList) {
        // An empty map, not null, sends the event through the full dispatch path with no
        // properties and att false.
        trackEvent(eventName, new HashMap<>(), platformList);
    }


    public static void reportGameLevelComplete(String level) {
        logInfo("统计SDK-游戏等级完成");
    }

    public static void onAppForeground() {
        logInfo("统计SDK进入前台");
        // Next-day start is reported on every foreground only when this preference is set.
        if (com.common.common.PrefsHelper.getBoolean("onAppEnterForegroundReportDayStart", false)) {
            StatisticHelper.reportNextDayStart(com.common.common.UserAppHelper.getAppContext());
        }

        // getElapsed yields null when no background start was recorded, as on the first
        // foreground, and background_duration is then simply absent. The event is queued on the
        // executor with the current time.
        Long backgroundDuration = TimingTracker.getInstance().getElapsed("app_background");
        HashMap<String, Object> params = new HashMap<>();
        if (backgroundDuration != null) {
            params.put("background_duration", backgroundDuration);
            StatisticHelper.trackEventAsync("app_foreground", params, new Date(),0);
        } else {
            StatisticHelper.trackEventAsync("app_foreground", params, new Date(),0);
        }
        BuglyHelper.reportActiveEvent("app_foreground_apm", null);
    }


    /**
     * 初始化 for 游戏
     */
    public static void initForGame(Activity activity) {
        logInfo("统计SDK初始化(GameAct)");
    }

    /**
     * 判断当前平台是否在传入的平台列表中。
     * @param platform 当前平台标识
     * @param platforms 平台列表
     * @return 是否匹配
     */
    public static boolean matchesPlatform(int platform, int... platforms) {
        // Examples: 3 with no list or with {0} matches; 3 against {1, 4} does not; 3 against {0,
        // 4} does not either, since 0 acts as a wildcard only when it is the sole entry.
        if (platforms == null || platforms.length == 0) {
            return true;
        }
        if (platforms.length == 1 && platforms[0] == 0) {
            return true;
        }
        for (int p : platforms) {
            if (platform == p) {
                return true;
            }
        }
        return false;
    }

    protected static void logWarn(String str) {
        com.common.common.utils.LogUtil.warn("COM-StatisticHelper", str);
    }

    protected static void logInfo(String str) {
        com.common.common.utils.LogUtil.info("COM-StatisticHelper", str);
    }

    public static void trackEventImmediate(String eventId, HashMap<String, Object> properties, int... platformList) {
        // Runs on the executor like trackEventAsync, with a null time.
        StatisticHelper.trackEventAsync(eventId, properties, null, platformList);
    }

    private static void checkDayCrossed(Context context) {
        // Reached from the live-time listener, which listenUserDayChange registers only after
        // setting userDay, so there is a stored value to compare against.
        int userDay = com.common.common.utils.AppLaunchDayTracker.getInstance().getLaunchDayCount(context);

        if (userDay == -1) {
            return;
        }

        if (userDay == StatisticHelper.userDay) {
            logInfo("检测未跨天，user_day:" + userDay);
            return;
        }
        logInfo("检测到跨天，user_day:" + StatisticHelper.userDay + " -> " + userDay + "，重新上报用户属性");
        // Persisting before flushing keeps the next check from flushing again for the same day.
        StatisticHelper.userDay = userDay;
        SharedPreferencesUtil.getInstance().setInt("user_day_reported", userDay);
        NDStatisticHelper.flush();
    }

    public static void reportGameLevelFail(String level) {
        logInfo("统计SDK-游戏等级失败");
    }

    /**
     * Track a local statistic event.
     *
     * @param eventCode  The event code.
     * @param properties Event properties.
     */
    public static void trackLocalEvent(Context context, String eventCode, HashMap<String, Object> properties) {
        if (com.common.common.utils.LogUtil.DEBUG) {
            com.common.common.utils.LogUtil.info("COM-StatisticHelper", "统计SDK-事件统计：" + eventCode + ",param:" + properties.toString());
        }
        // Goes straight to NDStatisticHelper with a null time, skipping filtering, att handling,
        // AdsManagerHelper and platform routing; null properties send nothing.
        if (properties != null) {
            NDStatisticHelper.trackEventAt(eventCode,properties,null);
        }
    }


    public static void init(Context context) {
        logInfo("统计SDK初始化(Application)");
        // delayReportStatistic defaults to false and is handed to the AppsFlyer SDK setup, which
        // also raises AppsFlyerHelper's gate for later events.
        boolean delayed = com.common.common.PrefsHelper.getBoolean("delayReportStatistic", false);
        AppsFlyerHelper.initSdk(com.common.common.UserAppHelper.getAppContext(),delayed);

        NDStatisticHelper.initialize(com.common.common.UserAppHelper.getAppContext());
        InterstitialConfig interstitialConfig = new InterstitialConfig();
        interstitialConfig.init(context);
        // Runs after NDStatisticHelper.initialize, since a detected day change flushes it right
        // away.
        listenUserDayChange(context);
        // From here on, background and foreground transitions emit app_background and
        // app_foreground events.
        com.common.common.utils.ActivityTracker.getInstance(context).registerListener(new com.common.common.AppStateListener() {
            @Override
            public void onAppEnterBackground() {
                reportAppBackground(context);
            }

            @Override
            public void onAppEnterForeground() {
                onAppForeground();
            }
        });
        // Needs the user info of NDStatisticHelper.initialize above.
        InstallSourceHelper.collectAndReport(context);
        app.ellevel.UattFacade.ensureConfig();
    }

    public static void reportGameLevelStart(String level) {
        logInfo("统计SDK-游戏等级开始");
    }

    public static void setDebugMode(boolean debugEnabled) {
        logInfo("设置Debug模式:" + debugEnabled);
    }

    static void onDayCrossed(Context context) {
        checkDayCrossed(context);
    }

    public static void trackEventWithAttribute(String eventName, HashMap<String, Object> properties, boolean att, int... platformList) {
        // att comes from the argument and trackEventInternal is bypassed, so an att key inside
        // properties stays in the map and is sent as a normal property.
        dispatchEvent(eventName, properties, att, null, platformList);
    }


    public static ExecutorService getExecutor() {
        // Created once under the class lock on first use; the outer check skips locking
        // afterwards.
        if (executor == null) {
            synchronized (StatisticHelper.class) {
                if (executor == null) {
                    executor = com.common.common.workmanager.WorkManagerHelper.createExecutor("COM-StatisticHelper");
                }
            }
        }
        return executor;
    }

    public static void trackEvent(String eventId, HashMap<String, Object> properties, int... platformList) {
        // Runs on the caller's thread with a null time; an att key, if present, is removed from
        // the caller's own map.
        trackEventInternal(eventId, properties, null, platformList);
    }

    public static void reportOnlineLevel(int level) {
        logInfo("统计SDK-App使用时长等级:" + level);
        // Uses AppsFlyer's dedicated level call rather than its event path, since the
        // app_run_level event below lists platforms 1 and 4 only.
        AppsFlyerHelper.reportOnlineTimeLevel(level);

        AppLevelBridge.getInstance().setOnlineLevel(level);

        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        // att true lets Firebase (4) receive it alongside NDStatisticHelper (1).
        dispatchEvent("app_run_level", map, true, null, 1, 4);
    }

    public static void logPurchase(String itemName, int itemNum, double itemPrice) {
        logInfo("统计SDK-购买道具:" + itemName + ", number:" + itemNum + ", price" + itemPrice);
    }


    public static void trackEventJson(String eventId, String dataJson, int... platformList) {
        // Example: {"a":1,"b":[{"c":"x"}]} becomes {a=1, b=[{c=x}]}; malformed JSON prints the
        // stack trace and drops the event.
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject data = new JSONObject(dataJson);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonToJava(data.get(key)));
            }
            trackEvent(eventId, map, platformList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventAsync(String eventId, HashMap<String, Object> properties, Date time, int... platformList) {
        getExecutor().execute(new com.common.common.workmanager.BackgroundTask("COM-StatisticHelper"){
            @Override
            protected void execute() {
                trackEventInternal(eventId, properties,time,platformList);
            }
        });
    }



    /**
     * json解析
     */
    private static Object jsonToJava(Object json) throws JSONException {
        // Nested objects and arrays recurse; JSONObject.NULL is not Java null and is returned as
        // is.
        if (json instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<>(8);
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonToJava(jsonObj.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonToJava(jsonArray.get(i)));
            }
            return list;
        } else if (json == null) {
            return null;
        } else {
            return json;
        }
    }

    private static void trackEventInternal(String eventId, HashMap<String, Object> properties, Date time, int... platformList) {
        boolean att = false;
        // The att flag travels inside the caller's map and is removed from that same map, so it is
        // not sent as a property. Example: {att=true, x=1} gives att true and sends {x=1}.
        if (properties != null && properties.containsKey("att")) {
            att = CommonUtils.getBoolean(properties.get("att"), false);
            properties.remove("att");
        }
        dispatchEvent(eventId,properties,att,time,platformList);
    }

    private static void dispatchEvent(String eventId,
                                      HashMap<String, Object> properties,
                                      boolean att,
                                      Date time,
                                      int... platformList) {
        // This path builds an empty map and re-enters dispatch through trackEventInternal, where
        // att starts false. A null-properties event therefore never reaches AppsFlyer or Firebase,
        // even with att true.
        if (properties == null) {
            logInfo("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            StatisticHelper.trackEventSimple(eventId, platformList);
            return;
        }
        //过滤事件
        boolean hasFilter = SceneManager.getInstance().shouldTrack(eventId,properties,platformList);
        // shouldTrack false withholds the event from every analytics platform; only
        // AdsManagerHelper sees it.
        if (!hasFilter) {
            if (com.common.common.utils.LogUtil.isDebug()) {
                logInfo("统计SDK-新统计：" + eventId + " [SET FILTER], properties:" + properties.toString());
            }
            com.common.common.helper.AdsManagerHelper.getInstance().onNewEvent(eventId, properties);
            return;
        }

        boolean matchEvent = AdShowListener.matches(eventId,properties);
        // Ad show events matched here likewise reach AdsManagerHelper only.
        if (matchEvent) {
            if (com.common.common.utils.LogUtil.isDebug()) {
                logInfo("统计SDK-新统计：" + "AdShowEvent ："+eventId + " [SET FILTER], properties:" + properties.toString());
            }
            com.common.common.helper.AdsManagerHelper.getInstance().onNewEvent(eventId, properties);
            return;
        }
        // AdsManagerHelper therefore gets every event with non-null properties, whichever branch
        // is taken.
        com.common.common.helper.AdsManagerHelper.getInstance().onNewEvent(eventId, properties);

        // The filters above use eventId; everything below, including the flush list, uses the
        // possibly different eventName.
        String eventName = AdShowListener.getEventName(eventId, properties);

        if (LogUtil.DEBUG) {
            if (TextUtils.equals("app_launch", eventName)) {
                logWarn("统计SDK-新统计：" + eventName + ", properties:" + properties.toString() + ". isAttribute:" + att);
            } else {
                logInfo("统计SDK-新统计：" + eventName + ", properties:" + properties.toString() + ". isAttribute:" + att);
            }
        }

        // start hands the game name to AdsManagerHelper, and game_start and game_continue hand
        // over the mode level; a missing key yields an empty string.
        if ("start".equals(eventName)) {
            String gameName = CommonUtils.getString(properties.get("game_name"), "");
            if (LogUtil.DEBUG) {
                LogUtil.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
            }
            com.common.common.helper.AdsManagerHelper.getInstance().onEnterGame(gameName);
        } else if ("game_start".equals(eventName) || "game_continue".equals(eventName)) {
            String level = CommonUtils.getString(properties.get("mode_level"), "");
            if (LogUtil.DEBUG) {
                LogUtil.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + level);
            }
            com.common.common.helper.AdsManagerHelper.getInstance().modeLevel(eventName, level);
        }

        // Attribution platforms need att, whereas NDStatisticHelper (1) below is sent to whether
        // or not att is set.
        if (att) {
            if (matchesPlatform(3, platformList)) {
                AppsFlyerHelper.trackEvent(eventName, properties);
            }

            if (matchesPlatform(4, platformList)) {
                FirebaseHelper.logEventMap(eventName, properties);
            }
        }

        if (matchesPlatform(1, platformList)) {
            NDStatisticHelper.trackEventAt(eventName, properties,time);

            //支持在线控制flush的事件
            if(flushEvents == null){
                flushEvents = new ArrayList<>();
                String array = CommonUtils.getString(
                        com.common.common.BaseActHelper.getOnlineConfigParams(
                                KeyCodec.StringDecoder.decode(new byte[]{-63, -57, -47, -6, -61, -55, -48, -42, -51, -6, -64, -45, -64, -53, -47, -42}, new byte[]{-91})
                        ),
                        ""
                );
                if (LogUtil.DEBUG) {
                    android.util.Log.d("COM-StatisticHelper","在线获取的FLUSH_EVENTS为："+array);
                }
                if(!TextUtils.isEmpty(array)){
                    array = array.replace("，",",");
                    String[] split = array.split(",");
                    for (String s : split) {
                        s = s.trim();
                        flushEvents.add(s);
                    }
                }
                if (LogUtil.DEBUG) {
                    android.util.Log.d("COM-StatisticHelper","FLUSH_EVENTS为："+flushEvents.toString());
                }
            }
            // A listed eventName calls NDStatisticHelper.pause right after the event is recorded.
            if(flushEvents.contains(eventName)){
                NDStatisticHelper.pause();
            }
        }
    }

    /**
     * Null until the first event reaches platform 1; shared by all later dispatches.
     */
    private static ArrayList<String> flushEvents;

    public static void reportNextDayStart(Context context) {
        // Only AppsFlyer receives the next-day start, and only after its initSdk has run.
        AppsFlyerHelper.reportNextDayStart(context);
    }
}
