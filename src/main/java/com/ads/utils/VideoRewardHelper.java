/*
 * Tracks video-ad rewards that were saved but not yet delivered to the game. It enforces a daily
 * cap on how many are handed out, and it reports reward and terminate events with the ad
 * parameters saved at reward time. recordVideoAdReward and saveVideoRewardStatus store a reward or
 * status together with a JSON copy of the current report parameters. getVideoRewardStatus later
 * hands one saved value out, counts it and reports an "action" event, while reportVideoRewardStart
 * reports a "start" event for values still pending, at most once per process.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.CommonUtils;
import com.raltevex.sdk.AdsEventReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class VideoRewardHelper {

    // Default daily reward cap. The online param `ad_game_reward_day_limit` overrides this value.
    private static final long DEFAULT_REWARD_DAY_LIMIT = 20L;

    private static final String STATUS_START = "start";
    private static final String STATUS_ACTION = "action";
    private static final String START_REPORTED = "1";
    /**
     * Set on the first call to reportVideoRewardStart, so later calls in the same process return
     * at once.
     */
    private static boolean hasCheckedVideoRewardStart;

    private VideoRewardHelper() {
    }

    public static HashMap<String, Object> getAdParams() {
        return getAdParams(true);
    }

    /**
     * A missing or unparsable parameter gives the default, and a negative value also falls back to
     * it; 0 passes through and means no cap.
     */
    private static long getVideoRewardDayLimit() {
        String rawValue = OnlineParams.getOnlineParamsFormLaunch("ad_game_reward_day_limit");
        long parsedValue = CommonUtils.parseLong(rawValue == null ? null : rawValue.trim(), DEFAULT_REWARD_DAY_LIMIT);
        return parsedValue >= 0 ? parsedValue : DEFAULT_REWARD_DAY_LIMIT;
    }

    /**
     * Returns the saved reward or status to hand out, or "0" when there is none or the daily cap
     * is reached.
     */
    public static String getVideoRewardStatus() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        long dailyRewardCount;
        String savedDate = AdsRecordStore.getVideoRewardDayDate();
        // On a new date the stored count is reset to 0 and the date saved, so the cap counts per
        // calendar day.
        if (today.equals(savedDate)) {
            dailyRewardCount = AdsRecordStore.getVideoRewardDayCount();
        } else {
            dailyRewardCount = 0;
            AdsRecordStore.setVideoRewardDayCount(0);
            AdsRecordStore.setVideoRewardDayDate(today);
        }

        long dailyRewardLimit = getVideoRewardDayLimit();
        // With the default cap of 20 and a count of 20, this records a close and returns "0"; a
        // cap of 0 never blocks.
        if (dailyRewardLimit > 0 && dailyRewardCount >= dailyRewardLimit) {
            AdsRecordStore.recordVideoAdClose();
            return "0";
        }

        String savedReward = AdsRecordStore.getVideoAdReward();
        String savedStatus = AdsRecordStore.getVideoRewardStatus();
        String status;
        String videoType;
        // A saved reward other than "0" wins and is reported as type "1"; otherwise a saved status
        // is type "2".
        if (!TextUtils.isEmpty(savedReward) && !"0".equals(savedReward)) {
            status = savedReward;
            videoType = "1";
        } else if (!TextUtils.isEmpty(savedStatus)) {
            // When this parameter is 1, a saved status is discarded with its ad parameters and "0"
            // is returned without counting.
            if (CommonUtils.parseInt(OnlineParams.getOnlineParamsFormLaunch("disallow_bugly_reward"), 0) == 1) {
                status = "0";
                videoType = null;
                AdsRecordStore.clearVideoRewardStatus();
                AdsRecordStore.clearVideoRewardAdParams();
            } else {
                status = savedStatus;
                videoType = "2";
            }
        } else {
            status = "0";
            videoType = null;
        }

        // Only a value actually handed out raises the daily count, records a close and sends the
        // action report and a terminate with upType 27.
        if (videoType != null) {
            HashMap<String, Object> adParams = getAdParams();
            AdsRecordStore.setVideoRewardDayCount(dailyRewardCount + 1);
            AdsRecordStore.recordVideoAdClose();
            reportAdGameReward(status, videoType, STATUS_ACTION, adParams);
            reportAdTerminate(adParams, 27);
        }
        return status;
    }

    /**
     * Stores the current report parameters so later reports, possibly after a restart, carry them.
     * A null value or any failure clears the stored copy.
     */
    private static void persistAdParams() {
        try {
            HashMap<String, Object> adParams = AdReportParamsHolder.getInstance().getReportParamWithAdzCode();
            if (adParams != null) {
                AdsRecordStore.saveVideoRewardAdParams(JsonUtil.toJson(adParams));
            } else {
                AdsRecordStore.clearVideoRewardAdParams();
            }
        } catch (Exception e) {
            AdsRecordStore.clearVideoRewardAdParams();
        }
    }

    public static void recordVideoAdClose() {
        AdsRecordStore.recordVideoAdClose();
    }

    public static void recordVideoAdReward() {
        AdsRecordStore.recordVideoAdReward();
        persistAdParams();
    }

    /**
     * Copies the saved ad fields into the event under their report names; with no saved parameters
     * only the reward fields are sent.
     */
    private static void reportAdGameReward(String status, String videoType, String eventType,
            HashMap<String, Object> adParams) {
        HashMap<String, Object> param = new HashMap<>(11);
        param.put("video_name", status);
        param.put("type", videoType);
        param.put("status", eventType);
        if (adParams != null) {
            param.put("adzcode", adParams.get("expectAdzCode"));
            param.put("setid", adParams.get("setId"));
            param.put("flowgroupid", adParams.get("flowGroupId"));
            param.put("rotaid", adParams.get("rotaId"));
            param.put("platid", adParams.get("platformId"));
            param.put("pplatid", adParams.get("pPlatId"));
            param.put("special_adzcode", adParams.get("realAdzCode"));
        }
        AdsEventReporter.getInstance().reportAdNewEvent("ad_game_reward", param, 1);
    }

    /**
     * Works on a copy, so the caller's map keeps the adzcode keys that are removed here. Without
     * saved parameters, adzId is set to "1".
     */
    private static void reportAdTerminate(HashMap<String, Object> adParams, int upType) {
        HashMap<String, Object> param = adParams != null
                ? new HashMap<>(adParams)
                : new HashMap<String, Object>(3);
        if (adParams == null) {
            param.put("adzId", String.valueOf(1));
        }
        param.remove("realAdzCode");
        param.remove("expectAdzCode");
        param.put("upType", upType);
        param.put("error_code", String.valueOf(1));
        AdsEventReporter.getInstance().reportEventSever(param);
    }

    public static void reportVideoRewardStart() {
        if (hasCheckedVideoRewardStart) {
            return;
        }
        // Set before the try block, so even a failed attempt is not repeated in this process.
        hasCheckedVideoRewardStart = true;
        try {
            String savedReward = AdsRecordStore.getVideoAdReward();
            String savedStatus = AdsRecordStore.getVideoRewardStatus();
            // A value counts as pending only while its start-reported marker is not "1".
            boolean reportReward = !TextUtils.isEmpty(savedReward)
                    && !"0".equals(savedReward)
                    && !START_REPORTED.equals(AdsRecordStore.getVideoAdRewardStartReported());
            boolean reportStatus = !TextUtils.isEmpty(savedStatus)
                    && !START_REPORTED.equals(AdsRecordStore.getVideoRewardStatusStartReported());
            if (reportReward || reportStatus) {
                String status = reportReward ? savedReward : savedStatus;
                String videoType = reportReward ? "1" : "2";
                // Passes false so a parse failure keeps the stored JSON for the later action
                // report.
                HashMap<String, Object> adParams = getAdParams(false);
                reportAdGameReward(status, videoType, STATUS_START, adParams);
                reportAdTerminate(adParams, 28);
                // When both values are pending the event carries the reward, and each pending
                // marker is then set so later launches do not report start again.
                if (reportReward) {
                    AdsRecordStore.setVideoAdRewardStartReported(START_REPORTED);
                }
                if (reportStatus) {
                    AdsRecordStore.setVideoRewardStatusStartReported(START_REPORTED);
                }
            }
        } catch (Exception e) {
            DauLog.LogDByDebug("VideoRewardHelper start上报异常：" + e);
        }
    }

    public static void saveVideoRewardStatus() {
        AdsRecordStore.saveVideoRewardStatus();
        persistAdParams();
    }

    /**
     * Null when nothing is stored or the JSON cannot be parsed; clearOnError decides whether the
     * unreadable JSON is deleted.
     */
    private static HashMap<String, Object> getAdParams(boolean clearOnError) {
        String json = AdsRecordStore.getVideoRewardAdParams();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Map<String, Object> map = JsonUtil.fromJsonToMap(json);
            return map != null ? new HashMap<String, Object>(map) : null;
        } catch (Exception e) {
            if (clearOnError) {
                AdsRecordStore.clearVideoRewardAdParams();
            }
            return null;
        }
    }
}
