/*
 * Keeps launch counters and day counters in preferences. onAppLaunch adds one to a stored total
 * for the channel and to a counter kept per launcher day. computeLaunchDays gives the 1-based day
 * number since first play and caches the first-play time in milliseconds, which
 * updateActiveDayCount reads later. checkAndInitDay gates both day counters: tracking starts only
 * if, when no maximum launch day is stored, the first day seen is day 1. One lazily created
 * instance caches the stored values after they are first read.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AppLaunchDayTracker {
    
    /**
     * Declared volatile so that the double-checked locking in getInstance never returns a partly
     * constructed object.
     */
    private static volatile AppLaunchDayTracker instance;
    /**
     * Stored launch total for the current channel; the constructor loads it and onAppLaunch
     * refreshes it.
     */
    private int launchCount = 0;
    private int previousLauncherCount = 0;
    /**
     * Only updateLauncherCount sets this, and only to true, so it stays true for the life of the
     * instance once set.
     */
    private boolean firstLaunchToday = false;
    
    /**
     * These four hold copies of stored values; null means the value has not been read from storage
     * yet.
     */
    private Integer maxActiveDay;
    private Integer activeDayCount;
    private Integer maxLaunchDay;
    private Integer launchDayCount;
    /**
     * Only computeLaunchDays sets this; it stays zero until that method has run.
     */
    private long firstPlayTimeMillis;
    private long lastLaunchTime = 0;
    /**
     * Once checkAndInitDay clears this, every day-counter call returns early for the rest of the
     * process.
     */
    private boolean trackingEnabled =true;
    
    private AppLaunchDayTracker() {
        launchCount = UserAppHelper.getIntPref("UpdateUserLauncherCount_" + UserAppHelper.getAppChannel(UserAppHelper.getAppContext()), 0);
        // Saves the time of the previous launch into lastLaunchTime and stores the current time.
        refreshLastLaunchTime();
    }
    
    /**
     * Returns the first play time in seconds. The game path reads the legacy store and falls back
     * to the current time without saving it, so it can differ on each call. Other apps take the
     * value from the legacy store only when the asset is present, and otherwise save the current
     * time once.
     */
    public static int getFirstPlayDay(Context context) {
        if (context == null) {
            return 0;
        } else if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int firstPlayTime = LegacyPrefsHolder.getInstance(context).getInt("user_firstPlayTime", 0);
            return firstPlayTime == 0 ? (int) (System.currentTimeMillis() / 1000L) : firstPlayTime;
        } else {
            long firstPlayTime = UserAppHelper.getIntPref("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && !assetExists("oldVersion.txt")) {
                // 新安装
            } else if (firstPlayTime == 0) {
                // 老版本升级
                firstPlayTime = LegacyPrefsHolder.getInstance(context).getInt("user_firstPlayTime", 0);
                // Saves even a legacy value of zero; the block below then replaces the zero.
                UserAppHelper.setIntPref("user_firstPlayTime", (int) firstPlayTime);
            }
            
            // Runs when neither store holds a value, so later calls get the same saved second.
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000L;
                UserAppHelper.setIntPref("user_firstPlayTime", (int) firstPlayTime);
            }
            return (int) firstPlayTime;
        }
    }
    
    /**
     * Counts launches for each launcher day. For example, on day 3 the key ends in "_3"; a stored
     * 0 sets firstLaunchToday, and 1 is then written.
     */
    private void updateLauncherCount(Context context) {
        int launcherDays = BaseActHelper.getLauncherDays(context);
        String key = "UpdateUserLauncherCount_" + launcherDays;
        previousLauncherCount = UserAppHelper.getIntPref(key, 0);
        
        if (previousLauncherCount == 0) {
            firstLaunchToday = true;
        }
        
        previousLauncherCount++;
        UserAppHelper.setIntPref(key, previousLauncherCount);
    }
    
    /**
     * Opening and then closing the stream tests whether the asset exists; any exception counts as
     * absent and is logged.
     */
    private static boolean assetExists(String filePath) {
        AssetManager assetManager = UserAppHelper.getAppContext().getAssets();
        try {
            assetManager.open(filePath).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logInfo("COM-AppLuncherDay", filePath + "");
        }
        return false;
    }
    
    public static AppLaunchDayTracker getInstance() {
        if (instance == null) {
            synchronized (AppLaunchDayTracker.class) {
                if (instance == null) {
                    instance = new AppLaunchDayTracker();
                }
            }
        }
        return instance;
    }
    
    /**
     * Reads the play count with the same legacy fallback as getFirstPlayDay, and gives 1 when
     * nothing is stored. On the game path that 1 is not saved.
     */
    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        } else if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int playTimes = LegacyPrefsHolder.getInstance(context).getInt("user_playTimes", 0);
            return playTimes == 0 ? 1 : playTimes;
        } else {
            int playTimes = UserAppHelper.getIntPref("user_playTimes", 0);
            if (playTimes == 0 && !assetExists("oldVersion.txt")) {
                // 新安装
            } else if (playTimes == 0) {
                // 老版本升级
                playTimes = LegacyPrefsHolder.getInstance(context).getInt("user_playTimes", 0);
                UserAppHelper.setIntPref("user_playTimes", playTimes);
            }
            
            if (playTimes == 0) {
                playTimes = 1;
                UserAppHelper.setIntPref("user_playTimes", playTimes);
            }
            return playTimes;
        }
    }
    
    /**
     * Returns 0 when isInstallVersion is true; otherwise returns the cached total.
     */
    public int getLaunchCount() {
        if(!BaseActHelper.isInstallVersion(UserAppHelper.getAppContext())) {
            return launchCount;
        }
        return 0;
    }

    /**
     * Reads storage only while maxLaunchDay is null. If no value is stored, day 1 seeds it and
     * tracking continues. Any other day turns tracking off for good. For example, a first call
     * with today=3 and nothing stored returns false, and every later call also returns false.
     */
    public boolean checkAndInitDay(int today){
        if(!trackingEnabled){
            return false;
        }
        if(this.maxLaunchDay == null) {
            // Uses the same key that updateLaunchDayCount later writes.
            String key = KeyCodec.StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + "maxLaunchDay";
            // The value -1 marks that nothing is stored.
            Integer lastDay = SharedPreferencesUtil.getInstance().getInt(key,-1);
            if(lastDay == -1) {
                if(today == 1){
                    SharedPreferencesUtil.getInstance().setInt(key,today);
                    maxLaunchDay = today;
                }else {
                    trackingEnabled =false;
                    return false;
                }
            } else {
                this.maxLaunchDay = lastDay;
            }
        }
        return true;
    }
    
    /**
     * Returns -1 when gated, while updateLaunchDayCount returns 0 in that case, so callers can
     * tell the two paths apart.
     */
    public int getLaunchDayCount(Context context) {
        int dayCount = computeLaunchDays(context);
        if(!checkAndInitDay(dayCount)){
            return -1;
        }
        return updateLaunchDayCount(dayCount);
    }

    /**
     * The active day is the number of whole 24-hour periods since first play, plus 1. The count
     * goes up only when that day is past the stored maximum. For example, first play 50 hours ago
     * gives 50/24=2, so day 3; with a stored max of 2, max becomes 3 and the count goes up by one.
     */
    public int updateActiveDayCount(  int todayDay) {
        if(!checkAndInitDay(todayDay)){
            return 0;
        }
        int activeDay = 1;
        // firstPlayTimeMillis is zero unless computeLaunchDays ran before this, so the result here
        // stays at day 1.
        if (firstPlayTimeMillis == 0) {
            activeDay = 1;
        } else {
            activeDay = (int) ((System.currentTimeMillis() - firstPlayTimeMillis) / 24L / 60L / 60L / 1000L) + 1;
            // Occurs when the clock reads earlier than the first play time.
            if (activeDay <= 0) {
                activeDay = 1;
            }
        }

        String maxActiveDayKey = KeyCodec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + "maxActiveDay";
        // The first stored maximum is seeded with the current day and the count with 1, so the
        // current day is counted only once.
        if(maxActiveDay == null){
            Integer lastMaxActiveDay = SharedPreferencesUtil.getInstance().getInt(maxActiveDayKey,-1);
            if(lastMaxActiveDay == -1){
                SharedPreferencesUtil.getInstance().setInt(maxActiveDayKey,activeDay);
                maxActiveDay = activeDay;
            }else {
                maxActiveDay = lastMaxActiveDay;
            }
        }
        String dayCountKey= KeyCodec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + "activeDayCount";
        if(activeDayCount == null){
            Integer lastDayCount = SharedPreferencesUtil.getInstance().getInt(dayCountKey,-1);
            if(lastDayCount == -1){
                activeDayCount = 1;
                SharedPreferencesUtil.getInstance().setInt(dayCountKey,activeDayCount);
            }else {
                activeDayCount = lastDayCount;
            }
        }
        // Only a strictly greater day adds to the count; the same day, or a clock moved backwards,
        // leaves it unchanged.
        if( activeDay > maxActiveDay){
            maxActiveDay = activeDay;
            SharedPreferencesUtil.getInstance().setInt(maxActiveDayKey,activeDay);
            activeDayCount = activeDayCount+1;
            SharedPreferencesUtil.getInstance().setInt(dayCountKey,activeDayCount);
        }
        return activeDayCount;
    }
    
 

    /**
     * Holds the stored time of the previous launch, read before refreshLastLaunchTime replaced it;
     * it is 0 on the first run.
     */
    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * True only when both the preinstall check and the source check pass.
     */
    public boolean isEligibleForTracking() {
        boolean isPreinstall = InstallChannelChecker.getInstance().isPreinstalled(UserAppHelper.getAppContext());
        boolean hasSource = InstallChannelChecker.getInstance().hasValidSource(UserAppHelper.getAppContext());
        return isPreinstall && hasSource;
    }
    
    /**
     * Reads the stored total each time instead of using the field, then adds one, saves it and
     * updates the per-day counter.
     */
    public void onAppLaunch(Context context) {
 
        String channel = UserAppHelper.getAppChannel(context);
        String key = "UpdateUserLauncherCount_" + channel;
        launchCount = UserAppHelper.getIntPref(key, 0);
        launchCount += 1;
        UserAppHelper.setIntPref(key, launchCount);
        
        updateLauncherCount(context);
        
        if (LogUtil.isDebug) {
            UserAppHelper.logInfo("COM-AppLuncherDay", channel + "" + launchCount + "" + previousLauncherCount + "");
        }
    }
    
    public int getLauncherCount() {
        return launchCount;
    }
    
    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }
    
    /**
     * Counts distinct launch days. dayCount comes from computeLaunchDays. For example, with max 1
     * and count 1, a dayCount of 4 sets max to 4 and count to 2, so the days skipped in between
     * add nothing.
     */
    public int updateLaunchDayCount(int dayCount) {
        if(!checkAndInitDay(dayCount)){
        return 0;
        }
        String maxLaunchDayKey = KeyCodec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + "maxLaunchDay";
        String launchDayCountKey = KeyCodec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + "launchDayCount";
        if(launchDayCount == null){
            Integer lastDayCount = SharedPreferencesUtil.getInstance().getInt(launchDayCountKey,-1);
            if(lastDayCount == -1){
                launchDayCount = 1;
                SharedPreferencesUtil.getInstance().setInt(launchDayCountKey,launchDayCount);
            }else {
                launchDayCount = lastDayCount;
            }
        }
        // maxLaunchDay is non-null here because checkAndInitDay returns true only after it has
        // been set.
        if(dayCount> maxLaunchDay){
            maxLaunchDay = dayCount;
            SharedPreferencesUtil.getInstance().setInt(maxLaunchDayKey,dayCount);
            launchDayCount = launchDayCount+1;
            SharedPreferencesUtil.getInstance().setInt(launchDayCountKey,launchDayCount);
        }
        return launchDayCount;
    }
    
    /**
     * Returns 1 on the day of first play, computed as the day gap from
     * CommonUtil.compareTimestamps plus one. As a side effect it sets firstPlayTimeMillis, which
     * updateActiveDayCount needs.
     */
    public int computeLaunchDays(Context context) {
        
        if (context == null) {
            context = UserAppHelper.getAppContext();
        }
        if (context == null) {
            return 0;
        }
        
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            // Multiplying by 1000L widens the int seconds to long before the multiply. This path
            // saves nothing, so a missing value reaches the zero branch below.
            firstPlayTimeMillis = LegacyPrefsHolder.getInstance(context).getInt("user_firstPlayTime", 0) * 1000L;
        } else {
            long firstPlayTime = UserAppHelper.getIntPref("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && !assetExists("oldVersion.txt")) {
                // 新安装
            } else if (firstPlayTime == 0) {
                // 老版本升级
                firstPlayTime = LegacyPrefsHolder.getInstance(context).getInt("user_firstPlayTime", 0);
                UserAppHelper.setIntPref("user_firstPlayTime", (int) firstPlayTime);
            }
            
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000L;
                UserAppHelper.setIntPref("user_firstPlayTime", (int) firstPlayTime);
            }
            firstPlayTimeMillis = firstPlayTime * 1000L;
        }
        
        int firstLaunchDay;
        // Only the game path can leave this at zero, because the other path always saves a
        // non-zero time.
        if (firstPlayTimeMillis == 0) {
            if (LogUtil.isDebug) {
                UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "\u9996\u6B21\u8FD0\u884C\uFF0C\u8BB0\u5F55\u65F6\u95F4:%s", CommonUtil.formatTimeWith(System.currentTimeMillis(), ManifestReader.DateFormatFactory.create(), TimeZone.getTimeZone("Asia/Shanghai"))));
            }
            firstLaunchDay = 1;
        } else if (firstPlayTimeMillis > 0) {
            long currentTime = System.currentTimeMillis();
            if (LogUtil.isDebug) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat format = ManifestReader.DateFormatFactory.create();
                UserAppHelper.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "\u83B7\u53D6\u542F\u52A8\u65E5\u671F\uFF0C\u9996\u6B21\u8FD0\u884C\u65F6\u95F4:%s, \u5F53\u524D\u65F6\u95F4:%s", CommonUtil.formatTimeWith(firstPlayTimeMillis, format, timeZone), CommonUtil.formatTimeWith(currentTime, format, timeZone)));
            }
            firstLaunchDay = CommonUtil.compareTimestamps(firstPlayTimeMillis, currentTime) + 1;
        } else {
            // A negative stored time gives day 0.
            firstLaunchDay = 0;
        }
        
        return firstLaunchDay;
    }
    
    /**
     * The stored time only moves forward; if the clock is behind the stored value, the stored
     * value is kept.
     */
    public void refreshLastLaunchTime() {
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong("AppLastLaunchTime", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("AppLastLaunchTime", currentTime);
        }
        LogUtil.logInfo("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + currentTime);
    }
    
}
