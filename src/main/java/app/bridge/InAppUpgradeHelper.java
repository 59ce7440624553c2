/*
 * Decides whether to prompt for an in-app upgrade. It combines the online flags ForceUpgrade,
 * upgradeFirstShow, upgradeNextShow and UpgradeColse with launch counters kept in
 * SharedPreferences, then confirms through InAppUpgradeProvider when that provider is enabled.
 * Both init and checkUpgradeInfo wait for the online config and then go through shouldShowUpgrade.
 * On its first full run in a process, shouldShowUpgrade advances the stored counters and caches
 * its verdict in static fields. A positive result from checkUpgradeInfo also records a show.
 * Static flags make the version check and the show record each happen at most once per process.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.upgrade.IInAppUpgradeCallback;
import com.common.route.upgrade.InAppUpgradeProvider;

import config.AppConfigFacade;
import config.ConfigSuccessListener;
import locator.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 谷歌应用内升级代理管理类
 */
public class InAppUpgradeHelper {

    public interface OnUpgradeResultListener {
        /**
         * @param resultFlag 0-不需要更新 1-需要更新
         * @param colse      在线参数UpgradeColse的值，默认0
         */
        void onResult(int resultFlag, int colse);
    }

    /**
     * Set by the first checkVersionChange, so counters are advanced or reset once per process
     * rather than on every check.
     */
    private static boolean versionChecked = false;
    /**
     * -1 means shouldShowUpgrade has not computed these yet; until then, getCycleDays and
     * getStageLaunchCount read SharedPreferences instead.
     */
    private static int cachedCycleDays = -1;
    private static int cachedStageCount = -1;
    /**
     * -1 means unknown, and 0 or 1 is the cached verdict. It is never cleared, so later checks in
     * the same process reuse the first evaluated result.
     */
    private static int cachedShouldShow = -1;

    /**
     * Set only by initProvider after provider.init returns; it tells performUpgradeCheck whether
     * it must initialise the provider before querying.
     */
    private static boolean initialized = false;

    private static boolean showRecorded = false;

    // region 内部方法

    /**
     * 将弹出次数累加 并且重置累加登录次数
     */
    private static void recordShow() {
        // This guard makes repeated positive results in one process count as a single show.
        if (showRecorded) return;
        showRecorded = true;

        int cycle = SharedPreferencesUtil.getInstance().getInt("upgrade_cycle_lau_d", 1);

        int newShowCount = SharedPreferencesUtil.getInstance().getInt("upgrade_show_count", 0) + 1;

        SharedPreferencesUtil.getInstance().setInt("upgrade_show_count", newShowCount);
        // Stores the cycle day of this show so the next check measures its gap from here, and
        // zeroes the stage launch count so the next stage starts fresh.
        SharedPreferencesUtil.getInstance().setInt("upgrade_last_show_launch_d", cycle);

        // reset 本阶段累计启动次数
        SharedPreferencesUtil.getInstance().setInt("upgrade_stage_lau_count", 0);

        if (LogUtil.isDebug()) {
            LogUtil.d("InAppUpgrade", "已记录弹出 showCount=" + newShowCount
                    + ", lastShowLaunchDay=" + cycle + ", stageLaunchCount 重置为 0");
        }
    }

    public static void checkUpgradeInfo(OnUpgradeResultListener listener) {
        LogUtil.d("InAppUpgrade", "call checkUpgradeInfo");
        // Until the online config has arrived, the check is deferred to a one-shot listener that
        // removes itself before running.
        if (!AppConfigFacade.isConfigReady()) {
            LogUtil.d("InAppUpgrade", "checkUpgradeInfo: onlineConfig not ready , add listener");
            AppConfigFacade.addConfigSuccessListener(new ConfigSuccessListener() {
                @Override
                public void onConfigSuccess() {
                    LogUtil.d("InAppUpgrade", "checkUpgradeInfo: onlineConfig ready ，check upgrade");
                    AppConfigFacade.removeConfigSuccessListener(this);
                    performUpgradeCheck(listener);
                }
            });
        } else {
            performUpgradeCheck(listener);
        }
    }

    private static void notifyUpgradeResult(boolean showUpgrade, OnUpgradeResultListener listener) {
        // A null listener returns before recordShow, so a positive result with no listener is not
        // counted as a show.
        if (listener == null) return;
        if (showUpgrade) {
            recordShow();
        }
        // UpgradeColse is passed through as read, with 0 as the parse default.
        int forceClose = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("UpgradeColse"), 0);
        listener.onResult(showUpgrade ? 1 : 0, forceClose);
    }

    /**
     * 初始化谷歌实例
     */
    private static void initProvider(Context context) {
        InAppUpgradeProvider provider = ServiceLocator.getInstance().getService(InAppUpgradeProvider.class);
        if (provider == null || !provider.isEnable()) return;
        provider.init(context);
        initialized = true;
    }

    /**
     * 获取 累计启动次数
     */
    public static int getStageLaunchCount() {
        // Prefers the value cached by shouldShowUpgrade; otherwise it returns the stored count,
        // raised to at least 1.
        if (cachedStageCount >= 0) return cachedStageCount;
        return Math.max(SharedPreferencesUtil.getInstance().getInt("upgrade_stage_lau_count", 1), 1);
    }

    /**
     * 重置/初始化
     */
    private static void resetUpgradeState(int currentVer) {
        SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance();
        // Starts a new cycle for this version. Today becomes day 1, one launch is counted, no
        // shows are recorded, and -1 marks that the first-show rule applies.
        instance.setInt("upgrade_show_ver", currentVer);
        instance.setInt("upgrade_cycle_lau_d", 1);
        instance.setString("upgrade_last_seen_d", formatToday());
        instance.setInt("upgrade_stage_lau_count", 1);
        instance.setInt("upgrade_show_count", 0);
        instance.setInt("upgrade_last_show_launch_d", -1);
    }

    /**
     * 获取谷歌查询结果
     *
     * @param provider 谷歌实例
     * @param listener 内部回调
     */
    private static void queryGoogleUpgrade(InAppUpgradeProvider provider, OnUpgradeResultListener listener) {
        provider.checkUpgradeInfo(new IInAppUpgradeCallback() {
            @Override
            public void onQuestSuccess(int type) {
                // Only type 1 counts as an available update; any other type reports no upgrade
                // even though the local rules passed.
                if (type == 1) {
                    LogUtil.d("InAppUpgrade", "谷歌有更新,通知游戏可以升级");
                    notifyUpgradeResult(true, listener);
                } else {
                    LogUtil.d("InAppUpgrade", "谷歌没有更新,强制拦截,通知游戏没有更新");
                    notifyUpgradeResult(false, listener);
                }
            }
        });
    }

    /**
     * 检查是否需要弹出
     *
     * @param listener 内部回调
     */
    private static void performUpgradeCheck(OnUpgradeResultListener listener) {
        // The cast requires UserAppHelper's context to be an Activity. A null or finishing
        // activity reports no upgrade without touching the counters.
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            notifyUpgradeResult(false, listener);
            return;
        }
        if (!shouldShowUpgrade(activity)) {
            LogUtil.d("InAppUpgrade", "检查不需要更新，通知游戏没有更新");
            notifyUpgradeResult(false, listener);
            return;
        }

        LogUtil.d("InAppUpgrade", "在线参数配置等检查通过，再找谷歌查询是否真实有更新");
        InAppUpgradeProvider provider = ServiceLocator.getInstance().getService(InAppUpgradeProvider.class);

        // Without a usable provider the local rules alone decide, so the result is positive.
        if (provider == null || !provider.isEnable()) {
            LogUtil.d("InAppUpgrade", "谷歌数据无效不启用，通知游戏可以升级。");
            notifyUpgradeResult(true, listener);
            return;
        }
        if (!initialized) {
            LogUtil.d("InAppUpgrade", "没有初始化谷歌应用内升级sdk 需要初始化一下");
            // Initialisation and the first query are posted to the UI thread, so the listener may
            // be called after this method returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initProvider(activity);
                    queryGoogleUpgrade(provider, listener);
                }
            });
            return;
        }
        queryGoogleUpgrade(provider, listener);
    }

    /**
     * 解析显示规则
     *
     * @param raw raw规则本体
     * @return 解析后的规则列表
     */
    private static List<int[]> parseShowRules(String raw) {
        List<int[]> result = new ArrayList<>(8);
        // An empty value yields the single rule 0_1: no day gap and one launch.
        if (TextUtils.isEmpty(raw)) {
            result.add(parseDayRule("0_1"));
            return result;
        }

        // Commas and semicolons both separate rules, so "2_3,5_1;7_2" gives three rules. Entries
        // without an underscore are dropped, but malformed entries that contain one still add
        // parseDayRule's default of 0_1.
        String[] rules = raw.replace(',', ';').split(";");
        for (String rule : rules) {
            if (TextUtils.isEmpty(rule)) continue;
            if (!rule.contains("_")) continue;
            result.add(parseDayRule(rule));
        }
        if (result.isEmpty()) {
            result.add(parseDayRule("0_1"));
        }

        return result;
    }

    /**
     * 解析规则
     *
     * @param rule 规则
     * @return 解析后的内容
     */
    private static int[] parseDayRule(String rule) {
        int[] range = {0, 1};
        if (TextUtils.isEmpty(rule)) return range;
        // Exactly two parts are required. "3_2" gives {3, 2}, while "3_2_1" and "3_" keep the
        // default, because split drops the trailing empty part.
        String[] parts = rule.trim().split("_");
        if (parts.length != 2) return range;
        // Both numbers are parsed before either is stored, so a bad second number such as "3_x"
        // keeps {0, 1} entirely; negative values become 0 days or 1 launch.
        try {
            int left = Integer.parseInt(parts[0].trim());
            int right = Integer.parseInt(parts[1].trim());
            range[0] = left >= 0 ? left : 0;
            range[1] = right >= 0 ? right : 1;
        } catch (Exception ignore) {
        }
        return range;
    }

    /**
     * 获取versionCode
     *
     * @param context 上下文
     * @return 版本号
     */
    private static int getVersionCode(Context context) {
        if (null == context) return 0;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.d("InAppUpgrade", "获取当前版本失败 error: " + e);
            return 0;
        }
    }

    /**
     * 是否应该展示更新弹窗（按在线参数控制频次）
     *
     * @param context 上下文
     * @return 是/否
     */
    private static boolean shouldShowUpgrade(Context context) {
        // A cached verdict returns the first result of this process without re-reading the config
        // or the counters.
        if (cachedShouldShow >= 0) {
            LogUtil.d("InAppUpgrade", "缓存了 直接返回缓存结果");
            return cachedShouldShow == 1;
        }
        int canUpgrade = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("ForceUpgrade"), 0);
        // This early return does not cache, so a later check re-reads ForceUpgrade; the counters
        // advance only once the flag is 1.
        if (canUpgrade != 1) {
            LogUtil.d("InAppUpgrade", "在线参数ForceUpgrade没开，必须是1，跳过");
            return false;
        }
        // Must run before the counters are read, so that they reflect this launch or a freshly
        // reset version cycle.
        checkVersionChange(context);

        int cycleLaunchDay = SharedPreferencesUtil.getInstance().getInt("upgrade_cycle_lau_d", 1);
        int stageLaunchCount = Math.max(SharedPreferencesUtil.getInstance().getInt("upgrade_stage_lau_count", 1), 1);
        cachedCycleDays = cycleLaunchDay;
        cachedStageCount = stageLaunchCount;
        int showCount = SharedPreferencesUtil.getInstance().getInt("upgrade_show_count", 0);
        int lastShowLaunchDay = SharedPreferencesUtil.getInstance().getInt("upgrade_last_show_launch_d", -1);

        int reqIntervalDays;
        int reqLaunchCount;
        int intervalDays;

        String rawFirst = CommonUtils.getString(BaseActHelper.getOnlineConfigParams("upgradeFirstShow"), "");
        String rawNext = CommonUtils.getString(BaseActHelper.getOnlineConfigParams("upgradeNextShow"), "");
        String logLabel = "";
        // A negative lastShowLaunchDay means no show yet in this version, so upgradeFirstShow
        // applies and the gap counts from day 0. With the default 1_1, the first launch already
        // passes, since day 1 >= 1 and launch 1 >= 1.
        if (lastShowLaunchDay < 0) {
            if (TextUtils.isEmpty(rawFirst)) rawFirst = "1_1";
            int[] first = parseDayRule(rawFirst);
            reqIntervalDays = first[0];
            reqLaunchCount = first[1];
            intervalDays = cycleLaunchDay;
            if (LogUtil.isDebug()) {
                logLabel = "upgradeFirstShow=" + rawFirst;
            }
        } else {
            List<int[]> nextRules = parseShowRules(rawNext);
            // The rule index is showCount - 1, clamped into the list. With "2_3;5_1", one show
            // uses 2_3, and two or more shows use 5_1 because the last rule repeats.
            int ruleIdx = showCount - 1;
            if (ruleIdx < 0) ruleIdx = 0;
            if (ruleIdx >= nextRules.size()) ruleIdx = nextRules.size() - 1;
            int[] matched = nextRules.get(ruleIdx);
            reqIntervalDays = matched[0];
            reqLaunchCount = matched[1];
            // The gap is in launch days, not calendar days. A last show on cycle day 4 and a
            // current day of 9 give 5, which meets 5_1 if at least one launch has happened since.
            intervalDays = cycleLaunchDay - lastShowLaunchDay;
            if (LogUtil.isDebug()) {
                logLabel = "upgradeNextShow[" + ruleIdx + "]=" + matched[0] + "_" + matched[1]
                        + " raw=" + (TextUtils.isEmpty(rawNext) ? "0_1" : rawNext);
            }
        }

        // A required launch count of 0 is treated as 1.
        int stageReqCount = Math.max(reqLaunchCount, 1);
        boolean passed = intervalDays >= reqIntervalDays
                && stageLaunchCount >= stageReqCount;
        if (LogUtil.isDebug()) {
            LogUtil.d("InAppUpgrade",
                    "检查当前状态：" + logLabel
                            + ", 当前版本已累计的启动日=" + cycleLaunchDay
                            + ", 间隔了几天=" + intervalDays
                            + ", 本阶段累计启动次数=" + stageLaunchCount
                            + ", 已经show了几次=" + showCount
                            + ", 最后一次show的启动天数=" + lastShowLaunchDay
                            + ", 是否允许Show =" + passed);
        }

        // Every verdict that reaches this point is kept for the rest of the process.
        cachedShouldShow = passed ? 1 : 0;
        return passed;
    }

    /**
     * 格式化时间
     */
    private static String formatToday() {
        // Locale.ENGLISH keeps the date digits in ASCII, so stored strings compare equal under any
        // device locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }

    /**
     * 初始化
     */
    private static void initIfNeeded(Context context) {
        if (!shouldShowUpgrade(context)) {
            LogUtil.d("InAppUpgrade", "检查不需要更新，不初始化");
            return;
        }
        initProvider(context);
    }

    /**
     * 检测版本号是否更新
     *
     * @param context 上下文
     */
    private static void checkVersionChange(Context context) {
        if (versionChecked) return;
        versionChecked = true;
        int actualVer = getVersionCode(context);
        // Nothing stored reads as 0, so on a first install any nonzero version code triggers the
        // reset that seeds the counters; any later version change does the same.
        int savedVer = SharedPreferencesUtil.getInstance().getInt("upgrade_show_ver", 0);
        if (savedVer != actualVer) {
            resetUpgradeState(actualVer);
            if (LogUtil.isDebug()) {
                LogUtil.d("InAppUpgrade", "新一轮提醒 记录的版本=" + savedVer
                        + " -> 实际的应用版本=" + actualVer + "清空数据重新开始");
            }
        } else {
            updateLaunchDay();
        }
    }

    /**
     * 更新启动情况
     */
    private static void updateLaunchDay() {
        String today = formatToday();
        String lastSeen = SharedPreferencesUtil.getInstance().getString("upgrade_last_seen_d", "");
        // Every launch counts toward the stage, including repeated launches on the same day.
        int stageLaunchCount = SharedPreferencesUtil.getInstance().getInt("upgrade_stage_lau_count", 0) + 1;
        SharedPreferencesUtil.getInstance().setInt("upgrade_stage_lau_count", stageLaunchCount);
        // The cycle day advances only on the first launch of a new calendar day. Launches on the
        // 1st, again on the 1st, and then on the 6th give cycle days 1, 1 and 2.
        if (TextUtils.equals(today, lastSeen)) {
            if (LogUtil.isDebug()) {
                LogUtil.d("InAppUpgrade", "同一启动日再次启动 stageLaunchCount=" + stageLaunchCount);
            }
            return;
        }
        int storedCycleLaunchDay = SharedPreferencesUtil.getInstance().getInt("upgrade_cycle_lau_d", 1);
        int cycleLaunchDay = 1;
        // An empty last-seen date restarts the count at day 1.
        if (!TextUtils.isEmpty(lastSeen)) {
            cycleLaunchDay = storedCycleLaunchDay + 1;
        }
        SharedPreferencesUtil.getInstance().setInt("upgrade_cycle_lau_d", cycleLaunchDay);
        SharedPreferencesUtil.getInstance().setString("upgrade_last_seen_d", today);

        if (LogUtil.isDebug()) {
            LogUtil.d("InAppUpgrade", "进入新启动日 cycleLaunchDay=" + cycleLaunchDay +
                    ", stageLaunchCount=" + stageLaunchCount);
        }
    }

    // endregion

    // region 对外方法

    /**
     * 获取当前版本累计的启动日
     */
    public static int getCycleDays() {
        if (cachedCycleDays >= 0) return cachedCycleDays;
        return Math.max(SharedPreferencesUtil.getInstance().getInt("upgrade_cycle_lau_d", 1), 1);
    }

    /**
     * 初始化（该方法将会去校验在线参数和一些控制频次逻辑）
     */
    @MainThread
    public static void init(Context context) {
        LogUtil.d("InAppUpgrade", "call  init");
        // Like checkUpgradeInfo, waits on a self-removing config listener until the online config
        // is ready.
        if (!AppConfigFacade.isConfigReady()) {
            LogUtil.d("InAppUpgrade", "init: onlineConfig not ready , add listener");
            AppConfigFacade.addConfigSuccessListener(new ConfigSuccessListener() {
                @Override
                public void onConfigSuccess() {
                    LogUtil.d("InAppUpgrade", "init: onlineConfig ready ，check upgrade");
                    AppConfigFacade.removeConfigSuccessListener(this);
                    initIfNeeded(context);
                }
            });
        } else {
            initIfNeeded(context);
        }
    }

    // endregion

}
