/*
 * Process-wide singleton whose state is the hit-tier list, whether an ANR was seen, and the
 * resulting policy mask; every method is synchronized on the instance. init reads DeviceTierPolicy
 * when it runs, so if the parameter is empty then, the mask stays 0 and every shouldClose check
 * answers false until init runs again. onAnrReported reruns init, so the mask is rebuilt from the
 * current policy with the anr tier added.
 */
package devicetier;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-tier ad policy. init() sorts the device into tiers: "low_memory" (3 GB or less),
 * "low_cpu" (4 cores or fewer) and "anr" (an ANR was reported in this run). The online parameter
 * "DeviceTierPolicy" maps each tier to a mask (1 closes interstitials, 2 banners, 4 all ads), e.g.
 * {"low_memory": 1}; the policy is the OR of the hit tiers' masks.
 */
public class DeviceTierManager {

    public static final int CLOSE_INTERSTITIAL = 1;
    public static final int CLOSE_BANNER = 2;
    public static final int CLOSE_ALL = 4;

    private static final DeviceTierManager instance = new DeviceTierManager();

    private final List<String> hitTiers = new ArrayList<>();
    private boolean anrReported;
    private int policyMask;

    public static DeviceTierManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        // Cleared first so that calling init again does not list a tier twice.
        hitTiers.clear();
        Context context = UserAppHelper.getAppContext();
        // Without an app context the memory check is skipped and low_memory is not added.
        if (context != null && DevicesUtils.isMemoryAtMost3Gb(context)) {
            hitTiers.add("low_memory");
        }
        if (DevicesUtils.getCpuCount() <= 4) {
            hitTiers.add("low_cpu");
        }
        if (anrReported) {
            hitTiers.add("anr");
        }
        // Reset before OR-ing, otherwise bits from an earlier policy would survive a change of
        // policy.
        policyMask = 0;
        String policy = BaseActHelper.getOnlineConfigParams("DeviceTierPolicy");
        if (!TextUtils.isEmpty(policy)) {
            try {
                JSONObject masks = new JSONObject(policy);
                for (String tier : hitTiers) {
                    // A tier missing from the JSON adds 0: with tiers low_memory and low_cpu and
                    // policy {"low_memory":1,"low_cpu":2} the mask is 3, closing interstitials and
                    // banners.
                    policyMask |= masks.optInt(tier, 0);
                }
            } catch (Exception e) {
                // Only the JSONObject constructor can throw here, so a malformed policy leaves the
                // mask at 0.
                LogUtil.e("DeviceTierManager", "bad DeviceTierPolicy: " + e.getMessage());
            }
        }
        LogUtil.i("DeviceTierManager", "tiers " + hitTiers + ", policy mask " + policyMask);
    }

    /** An ANR puts the device into the "anr" tier for the rest of the run. */
    public synchronized void onAnrReported() {
        // Only the first ANR reruns init; later reports change nothing.
        if (!anrReported) {
            anrReported = true;
            init();
        }
    }

    public synchronized boolean shouldCloseAll() {
        return (policyMask & CLOSE_ALL) != 0;
    }

    public synchronized boolean shouldCloseInterstitial() {
        // CLOSE_ALL implies both the interstitial and the banner checks.
        return shouldCloseAll() || (policyMask & CLOSE_INTERSTITIAL) != 0;
    }

    public synchronized boolean shouldCloseBanner() {
        return shouldCloseAll() || (policyMask & CLOSE_BANNER) != 0;
    }

    public synchronized int getPolicyMask() {
        return policyMask;
    }

    public synchronized String getHitTiersDesc() {
        return TextUtils.join(",", hitTiers);
    }
}
