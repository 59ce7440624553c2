/*
 * Bridges the statistics routing interfaces to the Firebase SDK. Analytics calls go through one
 * FirebaseAnalytics instance, made by initAnalytics or lazily from the app context on first use.
 * Messaging and in-app messaging use the SDK singletons each time. The asynchronous instance id
 * and push token are forwarded to NDStatisticHelper as user properties only when their task
 * succeeds. Push opens and in-app clicks go to StatisticHelper as events.
 */
package app.install;

import android.content.Context;
import android.os.Bundle;

import com.common.common.UserAppHelper;
import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FIAMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The Firebase module: Analytics (FirebaseProvider), Cloud Messaging (FCMProvider) and In-App
 * Messaging (FIAMProvider) over the Firebase SDK. The app instance id and the push token go to the
 * in-house statistics as user properties; opened pushes and clicked in-app messages as events.
 */
public class FirebaseModule implements FirebaseProvider, FCMProvider, FIAMProvider {

    private FirebaseAnalytics analytics;

    /**
     * Lets events logged before initAnalytics still work, using the application context from
     * UserAppHelper.
     */
    private FirebaseAnalytics analytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(UserAppHelper.getAppContext());
        }
        return analytics;
    }

    @Override
    public void initAnalytics(Context context) {
        // Replaces any instance the lazy getter made earlier.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /** Values become Bundle entries of their type; other values are sent as text. */
    @Override
    public void onEventMap(String eventName, Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Object v = e.getValue();
                // Whole numbers are all widened to long, e.g. Integer 3 is logged as 3L; floating
                // values become double.
                if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    bundle.putLong(e.getKey(), ((Number) v).longValue());
                } else if (v instanceof Long) {
                    bundle.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    bundle.putDouble(e.getKey(), ((Number) v).doubleValue());
                } else if (v instanceof Boolean) {
                    // Booleans become 1 or 0, so {"win": true} is logged as win = 1.
                    bundle.putLong(e.getKey(), (Boolean) v ? 1 : 0);
                } else if (v != null) {
                    bundle.putString(e.getKey(), String.valueOf(v));
                }
            }
        }
        // A null map still logs the event, with an empty bundle.
        analytics().logEvent(eventName, bundle);
    }

    @Override
    public void onEventBundle(String eventName, Bundle bundle) {
        analytics().logEvent(eventName, bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        analytics().setUserProperty(key, value);
    }

    @Override
    public void setDMAConsent() {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        analytics().setConsent(consent);
    }

    @Override
    public void checkAndReportInstanceId() {
        // The id arrives asynchronously; if the task fails, no listener runs and nothing is
        // reported.
        analytics().getAppInstanceId().addOnSuccessListener(id -> NDStatisticHelper.setUserProperty("firebase_id", id));
    }

    // ---- Cloud Messaging ----

    @Override
    public void fcmInit() {
        // Same pattern for the push token: it is reported only once the token task succeeds.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> NDStatisticHelper.setUserProperty("fcm_token", token));
    }

    /** An FCM message carries google.message_id. */
    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        // Acts as the guard for receiveMessageFromBundle, which reads the bundle without a null
        // check.
        return bundle != null && bundle.getString("google.message_id") != null;
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("message_id", bundle.getString("google.message_id"));
        // String.valueOf turns a missing sender into the text "null" rather than a null value.
        props.put("from", String.valueOf(bundle.getString("from")));
        StatisticHelper.trackEvent("fcm_message_open", props, 1);
    }

    // ---- In-App Messaging ----

    @Override
    public void triggerEvent(String eventName) {
        FirebaseInAppMessaging.getInstance().triggerEvent(eventName);
    }

    @Override
    public void setInAppMsgOpenState(boolean isOpen) {
        // Inverted: open true means messages are not suppressed, and false suppresses them.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!isOpen);
    }

    @Override
    public void registerFIAMListener() {
        // The click event carries no properties from the message or the action.
        FirebaseInAppMessaging.getInstance().addClickListener((message, action) ->
                StatisticHelper.trackEvent("fiam_click", new HashMap<>(), 1));
    }
}
