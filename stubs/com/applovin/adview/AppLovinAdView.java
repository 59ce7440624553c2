// Stand-in for the AppLovin SDK, not rebuilt: only the members the app calls.
// AppLovin's own banner view, made with the app's context: loadNextAd answers through the load
// listener (a fill for a non-empty zone id, else error 204), and a received ad reports displayed
// once the view is attached to a window. It draws nothing.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.common.common.UserAppHelper;

public class AppLovinAdView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AppLovinAdSize adSize;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;
    private boolean displayed;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId) {
        // The SDK's constructors take a Context, while this one always uses the app's context;
        // adSize is stored but never read, so it does not size the view.
        super(UserAppHelper.getAppContext());
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AppLovinAdLoadListener l = loadListener;
                if (zoneId != null && !zoneId.trim().isEmpty()) {
                    ad = new AppLovinAd() {
                    };
                    displayed = false;
                    if (l != null) {
                        l.adReceived(ad);
                    }
                    displayIfShown();
                } else if (l != null) {
                    l.failedToReceiveAd(204);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                displayIfShown();
            }
        });
    }

    private void displayIfShown() {
        if (ad != null && !displayed && !destroyed && isAttachedToWindow() && displayListener != null) {
            displayed = true;
            displayListener.adDisplayed(ad);
        }
    }

    /**
     * Empty here, as is resume, while the SDK's view stops and restarts its ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loadListener = null;
    }
}
