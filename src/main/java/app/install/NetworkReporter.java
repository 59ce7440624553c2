/*
 * Counts request failures in a row and turns each failure into a network_request report. Every
 * failure path increments the shared counter before deciding whether to send, and onSuccess resets
 * it, so the count is the number of failures since the last success. The counter is guarded by the
 * instance lock. The limit and the blocked tags are re-read from the online config on every check.
 */
package app.install;

import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Reports the failed requests of the app's own network calls (volley's interceptor hands each one
 * here) as "network_request" events to the in-house statistics; a success resets the failure count.
 * Once the failures in a row reach the online limit network_fail_limit (default 50), requests and
 * reports of the business tags listed in the online value network_block_tags (comma separated) are
 * blocked.
 */
public class NetworkReporter {

    private static final NetworkReporter instance = new NetworkReporter();

    private int failures;

    public static NetworkReporter getInstance() {
        return instance;
    }

    public synchronized boolean isOverThreshold() {
        // E.g. with no usable limit the fallback 50 applies: the 50th failure in a row makes this
        // true until the next success.
        return failures >= CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("network_fail_limit"), 50);
    }

    public List<String> getBlockedTags() {
        String value = BaseActHelper.getOnlineConfigParams("network_block_tags");
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // Full-width commas count as separators and blanks are trimmed, so "ads， login,,pay"
            // gives [ads, login, pay].
            for (String t : Arrays.asList(value.replace("，", ",").split(","))) {
                if (!t.trim().isEmpty()) {
                    tags.add(t.trim());
                }
            }
        }
        return tags;
    }

    public boolean isBizAllowed(String tag) {
        // A tag is refused only when both hold: over the limit and listed. Below the limit every
        // tag is allowed.
        return !(isOverThreshold() && getBlockedTags().contains(tag));
    }

    /** Straight to the in-house statistics: a network report is no game event and changes no scene. */
    public void report(HashMap<String, Object> data) {
        NDStatisticHelper.trackEventAt("network_request", data, null);
    }

    public void onStart(String tag, String host, String message) {
        LogUtil.d("COM-NetworkReporter", "start " + tag + " " + host);
    }

    public synchronized void onSuccess(String tag, String host, String url, int responseCode) {
        // Any success, of any tag, clears the streak for all tags.
        failures = 0;
    }

    public void onFail(String tag, String host, String exception, String throwable, int code) {
        // The failure counts even when its report is then blocked, so blocked tags keep the streak
        // growing.
        countFailure();
        send(tag, host, "fail", code, exception, throwable);
    }

    public void onCodeFail(String tag, String host, String exception, String throwable, String keyCode, int code) {
        countFailure();
        // The key code is folded into the status, e.g. keyCode "E12" gives "code_fail:E12".
        send(tag, host, "code_fail:" + keyCode, code, exception, throwable);
    }

    public void onTimeoutFail(String tag, String host, String throwable, int code) {
        countFailure();
        // A timeout has no exception text, so the report carries only the throwable.
        send(tag, host, "timeout", code, null, throwable);
    }

    private synchronized void countFailure() {
        failures++;
    }

    private void send(String tag, String host, String status, int code, String exception, String throwable) {
        if (!isBizAllowed(tag)) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        // Null tag and host become "", so the map never holds null for these keys; an empty
        // exception or throwable is left out entirely.
        data.put("bizid", tag == null ? "" : tag);
        data.put("host", host == null ? "" : host);
        data.put("request_status", status);
        data.put("code", code);
        if (!TextUtils.isEmpty(exception)) {
            data.put("exception", exception);
        }
        if (!TextUtils.isEmpty(throwable)) {
            data.put("throwable", throwable);
        }
        report(data);
    }
}
