/*
 * Singleton that drives consent gathering with the User Messaging Platform and caches its outcome.
 * requestConsentInfo starts an info update guarded by a 3-second main-thread timeout. The success
 * and failure listeners cancel that timeout, and their background tasks call updateConsentState.
 * That method reads the stored purpose-consents string, reports it, and caches and persists the EU
 * and consent flags. isEurLocation and hasUserConsent answer from the cached flags and fall back
 * to the persisted ones. The shared timedOut flag stops a listener from completing the delegate
 * after the timeout has already done so.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.PrefsHelper;
import com.common.common.act.v2.ActHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.install.StatisticHelper;

import java.util.HashMap;

public class UmpHelper {

    final void log(String msg) {
        LogUtil.logInfo("UmpHelper", msg);
    }

    private static UmpHelper instance = null;
    private Boolean locationInEur = null;
    private Boolean userConsent = null;

    /**
     * Reset at the start of each request and set by the timeout runnable; listeners read it before
     * completing the delegate.
     */
    boolean timedOut;

    /**
     * Null or empty until a non-empty value is read; type 1 reporting and the launch-show report
     * both depend on that emptiness.
     */
    String consentPurposes;
    /**
     * Lets only the first privacy-options call in the skipGdpr case run a full consent request
     * instead of the options form.
     */
    private boolean firstShow = true;
    /**
     * Read once when the singleton is built; when true, checkConsent completes at once without a
     * request.
     */
    private final boolean skipGdpr = PrefsHelper.getBoolean("SanYiProj", false);

    private UmpHelper() {}

    public static synchronized UmpHelper getInstance() {
        if (instance == null) {
            synchronized (UmpHelper.class) {
                if (instance == null) {
                    instance = new UmpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The type argument controls reporting. Type 1 is the launch form: it is reported, and the
     * result listener is fired for EU users, only while no purposes string is cached. Type 2 is
     * the settings form and is reported every time. Any other type, such as 0 from the background
     * tasks, only refreshes state. A null isEurLocation keeps the earlier EU flag.
     */
    void updateConsentState(Boolean isEurLocation, Context context, int type) {
        if (context != null) {
            String result = "";
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A failed read, such as a non-string value under this key, leaves result empty, which
            // later counts as consent.
            try {
                //0: 不同意，其余视为同意
                result = sharedPreferences.getString("IABTCF_PurposeConsents", "");
            } catch (Exception ignore) {

            }
            if (type == 1 && TextUtils.isEmpty(consentPurposes)) {
                //启动弹窗,当未读取到值时,上报埋点
                reportResult(type, result);
                if (resultListener != null && isEurLocation) {
                    resultListener.onResult();
                }
            } else if (type == 2) {
                //设置弹窗, 多次弹取多次
                reportResult(type, result);
            }
            consentPurposes = result;
            // Only a value made entirely of "0" counts as refusal; "" and "1010" both count as consent.
            userConsent = !consentPurposes.matches("0+");
            if (isEurLocation != null) {
                locationInEur = isEurLocation;
            }
            log("mLocationInEUR: " + locationInEur + " mUserConsent: " + userConsent);
            // Persisted so the getters have an answer while the in-memory flags are still null.
            if (locationInEur != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_is_eur", locationInEur);
            }
            if (userConsent != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", userConsent);
            }
        }
    }

    /**
     * Sends gdpr_ump_result with the name launcher for type 1 and game for any other type,
     * together with the raw purposes string.
     */
    private void reportResult(int type, String consentFR) {
        HashMap<String, Object> properties = new HashMap<>(4);
        if (type == 1) {
            properties.put("name", "launcher");
        } else {
            properties.put("name", "game");
        }
        properties.put("result", consentFR);
        log("properties: " + properties);
        StatisticHelper.trackEvent("gdpr_ump_result", properties, 1);
    }

    /**
     * The duration is in milliseconds, measured from the start of the request to the listener
     * callback.
     */
    void reportRequestDuration(double duration, boolean isSuccess) {
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("result", isSuccess ? "success" : "fail");
        properties.put("_duration", duration);
        log("properties: " + properties);
        StatisticHelper.trackEvent("gdpr_ump_request_duration", properties, 1);
    }

    /**
     * Uses the same event name but carries ump_show: 1 when the launch form is expected to show, 2
     * after the settings form closes without error.
     */
    void reportShowResult(int showResult) {
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("ump_show", showResult);
        log("properties: " + properties);
        StatisticHelper.trackEvent("gdpr_ump_result", properties, 1);
    }

    /**
     * Prefers the in-memory flag, then the persisted one, and defaults to false; a null context
     * always gives false.
     */
    public boolean isEurLocation(Context context) {
        if (context != null) {
            return locationInEur == null
                    ? SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false)
                    : locationInEur;
        }
        return false;
    }

    private UmpResultListener resultListener;

    public void setResultListener(UmpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Starts one consent-info update. A non-Activity context cancels the pending timeout and
     * completes the delegate immediately.
     */
    public void requestConsentInfo(Context context, NewGDPRDelegate delegate) {
        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);

        timedOut = false;
        // Created per request, so removing all of its callbacks in a listener cancels only this
        // request's timeout.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Unless skipped, after 3000 ms the delegate completes with Timeout, and timedOut then
        // keeps the listeners from completing it again.
        if (!ActHelper.getInstance().shouldSkipTimeout()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("requestTimeOut ");
                    timedOut = true;
                    delegate.onComplete(0, 0, "Timeout");
                }
            }, 3000);
        }

        if (context instanceof Activity) {
            long startTime = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate(
                    ((Activity) context),
                    params,
                    new UpdateSuccessListener(this, handler, startTime, consentInformation, context, delegate),
                    new UpdateFailureListener(this, handler, startTime, consentInformation, context, delegate));
        } else {
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0, 0, "Activity 为空");
        }
    }

    /**
     * Non-Activity contexts are ignored and the delegate is not called. With skipGdpr set, the
     * first call runs a full consent request; later calls show the options form.
     */
    public void showPrivacyOptions(Context context, int requestCode, String scene, NewGDPRDelegate delegate) {
        if (context instanceof Activity) {
            if (skipGdpr && firstShow) {
                firstShow = false;
                requestConsentInfo(context, delegate);
            } else {
                UserMessagingPlatform.showPrivacyOptionsForm(
                        ((Activity) context),
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError formError) {
                                // On success, reports a settings show, refreshes state as type 2
                                // and keeps the earlier EU flag. On error, hands the error code
                                // and message to the delegate with the caller's request code.
                                if (formError == null) {
                                    // 设置弹窗
                                    reportShowResult(2);
                                    updateConsentState(null, context, 2);
                                    delegate.onComplete(requestCode, 0, "onConsentFormDismissed");
                                } else {
                                    // 操作失败
                                    log("onConsentFormDismissed, formError getErrorCode: " + formError.getErrorCode() + ", getMessage: " + formError.getMessage());
                                    delegate.onComplete(requestCode, formError.getErrorCode(), formError.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Defaults to consent: true for a null context, and true when nothing has been stored.
     */
    public boolean hasUserConsent(Context context) {
        return context != null ? (userConsent == null
                ? SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true) : userConsent) : true;
    }

    /**
     * With skipGdpr set, completes immediately and sends no request.
     */
    public void checkConsent(Context context, NewGDPRDelegate delegate) {
        if (skipGdpr) {
            delegate.onComplete(0, 0, "sanyi proj, skip.");
        } else {
            requestConsentInfo(context, delegate);
        }
    }
}
