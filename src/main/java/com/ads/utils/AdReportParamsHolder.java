/*
 * One shared holder for the ad currently shown. startMonitor sets the zone codes, the reward
 * threshold and the listener, and zeroes the click count. increaseCount is called once per click,
 * and stopMonitor disarms the reward. setReportParam stores a copy of the display report, and
 * getReportParamWithAdzCode hands out a fresh copy with the codes added, so callers may change it
 * freely. The instance lock guards all of this state.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches one shown interstitial or video: keeps the parameters of its display report (so a
 * pending reward can be reported with them later) and counts its clicks. A zone whose custom
 * parameter "click_reward_num" is N grants the reward after N clicks on the shown ad.
 */
public class AdReportParamsHolder {

    public interface RewardListener {
        void onReward(String realAdzCode);
    }

    static final String KEY_CLICK_REWARD_NUM = "click_reward_num";

    private static final AdReportParamsHolder instance = new AdReportParamsHolder();

    private HashMap<String, Object> reportParam;
    private String realAdzCode;
    private String expectAdzCode;
    private int clickRewardNum;
    private int clickCount;
    private RewardListener rewardListener;

    public static AdReportParamsHolder getInstance() {
        return instance;
    }

    public synchronized void startMonitor(Map<String, String> customParams, String realAdzCode, String expectAdzCode, RewardListener listener) {
        this.realAdzCode = realAdzCode;
        this.expectAdzCode = expectAdzCode;
        // A missing map or key gives 0, which switches the click reward off.
        this.clickRewardNum = customParams == null ? 0 : CommonUtils.parseInt(customParams.get(KEY_CLICK_REWARD_NUM), 0);
        this.clickCount = 0;
        this.rewardListener = listener;
    }

    public synchronized void stopMonitor() {
        // The zone codes and the stored report stay; only the reward, the threshold and the count
        // are cleared.
        rewardListener = null;
        clickCount = 0;
        clickRewardNum = 0;
    }

    public void increaseCount() {
        RewardListener listener = null;
        String adzCode;
        synchronized (this) {
            clickCount++;
            adzCode = realAdzCode;
            // The check is ==, not >=, so the reward fires once, on exactly the Nth click. With N
            // = 2, click 1 does nothing, click 2 rewards, and click 3 does nothing.
            if (rewardListener != null && clickRewardNum > 0 && clickCount == clickRewardNum) {
                listener = rewardListener;
            }
        }
        // The listener runs outside the lock, so it can call back into this holder.
        if (listener != null) {
            listener.onReward(adzCode);
        }
    }

    /** The display report (upType 3) of the shown ad. */
    public synchronized void setReportParam(HashMap<String, Object> map) {
        // The map is copied, so later changes to the caller's map do not alter the stored report.
        reportParam = map == null ? null : new HashMap<>(map);
    }

    /** The last display report with the zone codes of the show; null before any. */
    public synchronized HashMap<String, Object> getReportParamWithAdzCode() {
        if (reportParam == null) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>(reportParam);
        if (!TextUtils.isEmpty(realAdzCode)) {
            params.put("adzCode", realAdzCode);
        }
        if (!TextUtils.isEmpty(expectAdzCode)) {
            params.put("expectAdzCode", expectAdzCode);
        }
        return params;
    }
}
