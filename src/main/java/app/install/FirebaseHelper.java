/*
 * Static gateway to the Firebase analytics and FCM providers obtained from ServiceLocator.
 * Analytics calls share a FirebaseProvider that getProvider resolves lazily and caches once found,
 * while FCM calls look up an FCMProvider afresh each time. Every call is skipped quietly when its
 * provider is missing. The convenience methods logEvent and logAdRevenue build a Bundle and route
 * it through logEventBundle.
 */
package app.install;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

import locator.ServiceLocator;

public class FirebaseHelper {

    /**
     * Stays null until a lookup succeeds; a failed lookup is retried on the next call.
     */
    private static FirebaseProvider cachedProvider;

    public static void setDmaConsent() {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setDMAConsent();
        }
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.setUserProperty(key, value);
        }
    }

    public static void logEventBundle(String eventName, Bundle bundle) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventBundle(eventName, bundle);
        }
    }

    public static void logAdRevenue(
            String eventName,
            float value,
            int adPlatform,
            String adFormat,
            String adSource,
            int precisionType) {
        // Example: value 0.0125f and adPlatform 2 give a bundle whose value is a double near
        // 0.0125 and whose ad_platform is "2", with currency fixed to USD whatever the source
        // network reported.
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "USD");
        FirebaseHelper.logEventBundle(eventName, bundle);
    }


    public static void initAnalytics(Context context) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.initAnalytics(context);
        }
    }

    private static FirebaseProvider getProvider() {
        if (cachedProvider == null) {
            cachedProvider = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        }
        return cachedProvider;
    }

    public static void initFcm() {
        FCMProvider provider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (provider != null) {
            provider.fcmInit();
        }
    }

    public static void reportInstanceId() {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.checkAndReportInstanceId();
        }
    }

    public static void logEvent(String eventName) {
        // An empty Bundle stands for an event without parameters, so it still goes through
        // onEventBundle.
        logEventBundle(eventName, new Bundle());
    }

    public static void receiveFcmMessage(Bundle data) {
        FCMProvider provider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        // Bundles the provider does not recognize as FCM payloads are dropped without being
        // delivered.
        if (provider != null && provider.isValidFCMBundle(data)) {
            provider.receiveMessageFromBundle(data);
        }
    }

    public static void logEventMap(String eventName, Map<String, Object> map) {
        FirebaseProvider provider = getProvider();
        if (provider != null) {
            provider.onEventMap(eventName, map);
        }
    }
}
