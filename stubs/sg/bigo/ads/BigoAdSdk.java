// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty app id fails: the listener never hears); the consent
// flags are kept.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    private static final Map<ConsentOptions, Boolean> consents = new EnumMap<>(ConsentOptions.class);
    private static volatile boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, final AdConfig config, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.getAppId())) {
                    return;
                }
                initialized = true;
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        consents.put(option, consent);
    }

    public static synchronized Boolean getUserConsent(ConsentOptions option) {
        return consents.get(option);
    }
}
