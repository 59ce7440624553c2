/*
 * Reports memory snapshots around a video ad flow, measuring device memory, app PSS and Java heap
 * at fixed points and sending growth relative to earlier points. Raw ad events enter through
 * onEvent, which maps each one to a trigger and checks the online switch "ad_memory_up". The
 * trigger is then handled under the instance lock: a snapshot is collected, turned into a report
 * map and passed to CacheCleaner.reportEvent. Two baselines held in the singleton chain the
 * points: a video click sets the click baseline, a video ad show diffs against it and becomes the
 * play baseline, and a later video ad click or app background diffs against that. Video success or
 * fail clears both baselines.
 */
package com.ads.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import adnetwork.AdSdkConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;

import java.util.HashMap;

public class AdMemoryReporter {
    private static final String TAG = "AdMemoryReportUtil  ";
    private static final String ONLINE_KEY_AD_MEMORY_UP = "ad_memory_up";
    /**
     * The adz_type value that marks a video placement; an ad show carrying it is treated as the
     * start of video play.
     */
    private static final int ADZ_TYPE_VIDEO = 4;
    /**
     * Divisors for reporting in MB: ActivityManager and Runtime give bytes, while the
     * Debug.MemoryInfo PSS fields give kilobytes, so each reading needs the matching divisor.
     */
    private static final long BYTE_TO_MB = 1024L * 1024L;
    private static final long KB_TO_MB = 1024L;

    private static final String KEY_TRIGGER_EVENT = "trigger_event";
    private static final String KEY_ADZ_TYPE = "adz_type";
    private static final String KEY_ADZ_CODE = "adzCode";
    public static final String EVENT_VIDEO_CLICK = "video_click";
    public static final String EVENT_APP_BACKGROUND = "app_background";
    /**
     * Both names come from the SDK event table; onEvent compares raw event names against these
     * entries rather than against literals.
     */
    private static final String EVENT_AD_SHOW = AdSdkConstants.DB_EVENTS[2];
    public static final String EVENT_AD_CLICK = AdSdkConstants.DB_EVENTS[3];
    public static final String EVENT_VIDEO_PLAY = "video_play";
    public static final String EVENT_VIDEO_SUCCESS = "video_success";
    public static final String EVENT_VIDEO_FAIL = "video_fail";
    /**
     * The single event name under which every memory report is sent; the trigger is carried in the
     * trigger_event field.
     */
    public static final String EVENT_AD_MEMORY_SNAPSHOT = "ad_memory_snapshot";

    private static final String KEY_DEVICE_USED_MEMORY_SIZE = "device_used_memory_size";
    private static final String KEY_DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";
    private static final String KEY_DEVICE_MEMORY_INCREASE = "device_memory_increase";

    private static final String KEY_APP_MEMORY_PSS_SIZE = "app_memory_pss_size";
    private static final String KEY_APP_MEMORY_JAVA_PSS_SIZE = "app_memory_java_pss_size";
    private static final String KEY_APP_MEMORY_NATIVE_PSS_SIZE = "app_memory_native_pss_size";
    private static final String KEY_APP_PSS_MEMORY_INCREASE = "app_pss_memory_increase";
    private static final String KEY_APP_JAVA_PSS_MEMORY_INCREASE = "app_java_pss_memory_increase";
    private static final String KEY_APP_NATIVE_PSS_MEMORY_INCREASE = "app_native_pss_memory_increase";

    private static final String KEY_APP_MAX_HEAP_SIZE = "app_max_heap_size";
    private static final String KEY_APP_HEAP_USE_SIZE = "app_heap_use_size";
    private static final String KEY_APP_HEAP_AVAIL_SIZE = "app_heap_avail_size";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AdMemoryReporter instance;

    /**
     * Snapshot taken at the last video click; it must exist before a video play is reported.
     */
    private MemorySnapshot clickBaseline;
    /**
     * Snapshot taken at the video play that followed a click; it must exist before a video ad
     * click or app background is reported, and each new video click drops it.
     */
    private MemorySnapshot playBaseline;

    private AdMemoryReporter() {
    }

    public static AdMemoryReporter getInstance() {
        if (instance == null) {
            synchronized (AdMemoryReporter.class) {
                if (instance == null) {
                    instance = new AdMemoryReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for raw ad events. Events that map to no trigger return before the online switch
     * is read. When the switch is off, any trigger clears both baselines, so a flow started before
     * the switch turned off cannot be diffed later.
     */
    public void onEvent(String event, HashMap<String, Object> paramsMap) {
        String triggerEvent = resolveMemoryTriggerEvent(event, paramsMap);
        if (TextUtils.isEmpty(triggerEvent)) {
            return;
        }

        if (!canReportAdMemory()) {
            log("设备内存上报开关关闭，清理基准状态");
            clearBaselines();
            return;
        }

        handleMemoryEvent(triggerEvent, paramsMap);
    }

    /**
     * Runs under the instance lock because it reads and replaces the two baselines. The steps are
     * ordered: terminal video events clear state first, then the baseline precondition is checked,
     * then non-video ad clicks are filtered out, and only then is memory sampled.
     */
    private synchronized void handleMemoryEvent(String triggerEvent, HashMap<String, Object> paramsMap) {
        if (isMemoryStateClearEvent(triggerEvent)) {
            log("视频终态清理设备内存基准，triggerEvent:" + triggerEvent);
            clearBaselines();
            return;
        }

        if (!canCollectMemorySnapshot(triggerEvent)) {
            return;
        }

        // Ad clicks count only when adzCode contains "VIDEO"; any other code, or a missing one, is
        // ignored without touching the baselines.
        if (EVENT_AD_CLICK.equals(triggerEvent) && !isVideoAdClick(paramsMap)) {
            return;
        }

        MemorySnapshot snapshot = collectMemorySnapshot();
        if (snapshot == null) {
            return;
        }

        HashMap<String, Object> memoryParams = buildMemoryReportParams(triggerEvent, snapshot);
        if (memoryParams == null || memoryParams.isEmpty()) {
            return;
        }

        dispatchAdMemoryReport(memoryParams);
    }

    /**
     * Maps a raw event to its trigger name. The only renamed case is an ad show whose adz_type is
     * 4, which becomes video_play. An ad show of any other type, or any unlisted event, yields an
     * empty string that onEvent discards.
     */
    private String resolveMemoryTriggerEvent(String event, HashMap<String, Object> paramsMap) {
        if (TextUtils.isEmpty(event)) {
            return "";
        }

        if (EVENT_VIDEO_CLICK.equals(event)) {
            return EVENT_VIDEO_CLICK;
        }

        if (EVENT_AD_SHOW.equals(event) && getAdzType(paramsMap) == ADZ_TYPE_VIDEO) {
            return EVENT_VIDEO_PLAY;
        }

        if (EVENT_AD_CLICK.equals(event)) {
            return EVENT_AD_CLICK;
        }

        if (EVENT_APP_BACKGROUND.equals(event)) {
            return EVENT_APP_BACKGROUND;
        }

        if (EVENT_VIDEO_SUCCESS.equals(event)) {
            return EVENT_VIDEO_SUCCESS;
        }

        if (EVENT_VIDEO_FAIL.equals(event)) {
            return EVENT_VIDEO_FAIL;
        }

        return "";
    }

    private int getAdzType(HashMap<String, Object> paramsMap) {
        if (paramsMap == null) {
            return -1;
        }
        // -1 is passed as the fallback for a missing map or value, and it never equals the video
        // type 4.
        return CommonUtils.getInt(paramsMap.get(KEY_ADZ_TYPE), -1);
    }

    private String getAdzCode(HashMap<String, Object> paramsMap) {
        if (paramsMap == null) {
            return "";
        }
        return CommonUtils.getString(paramsMap.get(KEY_ADZ_CODE), "");
    }

    private boolean isVideoAdClick(HashMap<String, Object> paramsMap) {
        return containsAdzCode(getAdzCode(paramsMap), "VIDEO");
    }

    private boolean containsAdzCode(String adzCode, String matchCode) {
        return !TextUtils.isEmpty(adzCode)
            && !TextUtils.isEmpty(matchCode)
            && adzCode.contains(matchCode);
    }

    private boolean canReportAdMemory() {
        return TextUtils.equals(OnlineParams.getOnlineParamsFormLaunch(ONLINE_KEY_AD_MEMORY_UP), "1");
    }

    /**
     * Enforces call order: video_click always passes, video_play needs a prior click baseline, and
     * ad click or app background needs a play baseline. Any other trigger is refused.
     */
    private boolean canCollectMemorySnapshot(String triggerEvent) {
        if (EVENT_VIDEO_CLICK.equals(triggerEvent)) {
            return true;
        }

        if (EVENT_VIDEO_PLAY.equals(triggerEvent)) {
            return clickBaseline != null;
        }

        return (EVENT_AD_CLICK.equals(triggerEvent) || EVENT_APP_BACKGROUND.equals(triggerEvent))
            && playBaseline != null;
    }

    private boolean isMemoryStateClearEvent(String triggerEvent) {
        return EVENT_VIDEO_SUCCESS.equals(triggerEvent) || EVENT_VIDEO_FAIL.equals(triggerEvent);
    }

    /**
     * Returns null when there is no application context or no ActivityManager, and
     * handleMemoryEvent then skips the report. Device and heap figures are in bytes; PSS figures
     * are in kilobytes.
     */
    private MemorySnapshot collectMemorySnapshot() {
        Application application = UserAppHelper.getAppContext();
        if (application == null) {
            return null;
        }

        ActivityManager.MemoryInfo info = getActivityMemoryInfo(application);
        if (info == null) {
            return null;
        }

        Debug.MemoryInfo pssInfo = getDebugMemoryInfo();
        Runtime runtime = Runtime.getRuntime();
        long heapMax = runtime.maxMemory();
        // Heap in use is allocated minus free. For example, total 200 MB and free 50 MB give 150
        // MB used, and with a 512 MB max the available heap is 362 MB.
        long heapUse = runtime.totalMemory() - runtime.freeMemory();

        MemorySnapshot snapshot = new MemorySnapshot();
        // Clamped at zero so that an inconsistent reading never yields a negative size.
        snapshot.deviceUsed = Math.max(0L, info.totalMem - info.availMem);
        snapshot.availMem = Math.max(0L, info.availMem);
        snapshot.totalPss = pssInfo.getTotalPss();
        snapshot.dalvikPss = pssInfo.dalvikPss;
        snapshot.nativePss = pssInfo.nativePss;
        snapshot.maxHeap = Math.max(0L, heapMax);
        snapshot.heapUsed = Math.max(0L, heapUse);
        snapshot.heapAvail = Math.max(0L, heapMax - snapshot.heapUsed);
        return snapshot;
    }

    private Debug.MemoryInfo getDebugMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private ActivityManager.MemoryInfo getActivityMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }

        Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManager instanceof ActivityManager)) {
            return null;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) activityManager).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Updates the baselines as a side effect. video_click starts a new flow: it becomes the click
     * baseline, the play baseline is dropped, and only absolute values are reported. video_play is
     * diffed against the click baseline and then replaces the play baseline. Ad click and app
     * background are diffed against the play baseline and leave both baselines unchanged.
     */
    private HashMap<String, Object> buildMemoryReportParams(String triggerEvent, MemorySnapshot snapshot) {
        if (TextUtils.isEmpty(triggerEvent) || snapshot == null) {
            return null;
        }

        if (EVENT_VIDEO_CLICK.equals(triggerEvent)) {
            clickBaseline = snapshot;
            playBaseline = null;
            return buildBaseSnapshotParams(triggerEvent, snapshot);
        }

        if (EVENT_VIDEO_PLAY.equals(triggerEvent)) {
            HashMap<String, Object> result = buildDiffSnapshotParams(triggerEvent, snapshot, clickBaseline);
            playBaseline = snapshot;
            return result;
        }

        if (EVENT_AD_CLICK.equals(triggerEvent) || EVENT_APP_BACKGROUND.equals(triggerEvent)) {
            return buildDiffSnapshotParams(triggerEvent, snapshot, playBaseline);
        }

        return null;
    }

    private HashMap<String, Object> buildBaseSnapshotParams(String triggerEvent, MemorySnapshot snapshot) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_TRIGGER_EVENT, triggerEvent);
        putSnapshotFields(params, snapshot);
        return params;
    }

    private HashMap<String, Object> buildDiffSnapshotParams(String triggerEvent,
                                                            MemorySnapshot current,
                                                            MemorySnapshot baseline) {
        HashMap<String, Object> params = buildBaseSnapshotParams(triggerEvent, current);
        putDiffFields(params, current, baseline);
        return params;
    }

    private void putSnapshotFields(HashMap<String, Object> params, MemorySnapshot snapshot) {
        if (params == null || snapshot == null) {
            return;
        }

        params.put(KEY_DEVICE_USED_MEMORY_SIZE, byteToMb(snapshot.deviceUsed));
        params.put(KEY_DEVICE_AVAIL_MEMORY_SIZE, byteToMb(snapshot.availMem));

        params.put(KEY_APP_MEMORY_PSS_SIZE, kbToMb(snapshot.totalPss));
        params.put(KEY_APP_MEMORY_JAVA_PSS_SIZE, kbToMb(snapshot.dalvikPss));
        params.put(KEY_APP_MEMORY_NATIVE_PSS_SIZE, kbToMb(snapshot.nativePss));

        params.put(KEY_APP_MAX_HEAP_SIZE, byteToMb(snapshot.maxHeap));
        params.put(KEY_APP_HEAP_USE_SIZE, byteToMb(snapshot.heapUsed));
        params.put(KEY_APP_HEAP_AVAIL_SIZE, byteToMb(snapshot.heapAvail));
    }

    private void putDiffFields(HashMap<String, Object> params,
                               MemorySnapshot current,
                               MemorySnapshot baseline) {
        if (params == null || current == null || baseline == null) {
            return;
        }

        // Device increase is the fall in available memory, so a drop from 3072 MB to 2048 MB
        // available reports 1024. App increases are current PSS minus baseline PSS; for example,
        // 204800 KB against 153600 KB reports 50. Differences are taken before conversion and can
        // be negative.
        params.put(KEY_DEVICE_MEMORY_INCREASE, byteToMb(baseline.availMem - current.availMem));
        params.put(KEY_APP_PSS_MEMORY_INCREASE, kbToMb(current.totalPss - baseline.totalPss));
        params.put(KEY_APP_JAVA_PSS_MEMORY_INCREASE, kbToMb(current.dalvikPss - baseline.dalvikPss));
        params.put(KEY_APP_NATIVE_PSS_MEMORY_INCREASE, kbToMb(current.nativePss - baseline.nativePss));
    }

    private void dispatchAdMemoryReport(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        log("上报设备内存快照：" + params.toString());
        CacheCleaner.reportEvent(EVENT_AD_MEMORY_SNAPSHOT, params, 1);
    }

    /**
     * Integer division truncates toward zero, so 1,048,575 bytes reports 0 MB and a difference of
     * minus 1.5 MB reports -1.
     */
    private long byteToMb(long byteSize) {
        return byteSize / BYTE_TO_MB;
    }

    private long kbToMb(long kbSize) {
        return kbSize / KB_TO_MB;
    }

    private void clearBaselines() {
        clickBaseline = null;
        playBaseline = null;
    }

    private static void log(String text) {
        DauLog.LogDByDebug(TAG + text);
    }

    /**
     * Holds raw readings in their source units. Conversion to MB happens only when a report map is
     * built, so diffs are computed at full precision.
     */
    private static class MemorySnapshot {
        long deviceUsed;
        long availMem;

        long totalPss;
        long dalvikPss;
        long nativePss;

        long maxHeap;
        long heapUsed;
        long heapAvail;
    }
}
