// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The splash: preLoadByToken loads the ad the bid token names (an empty token fails: no fill);
// show puts a plain view in the container, reports it shown, then dismissed at the end of its
// countdown (no user is there to skip it).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class MBSplashHandler {
    private static final int DISMISS_COUNTDOWN_OVER = 2;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private String readyToken;
    private boolean supportZoomOut;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setSupportZoomOut(boolean supportZoomOut) {
        this.supportZoomOut = supportZoomOut;
    }

    public void setSplashLoadListener(MBSplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSplashShowListener(MBSplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void preLoadByToken(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                MBSplashLoadListener l = loadListener;
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(ids.getUnitId())) {
                    readyToken = null;
                    if (l != null) {
                        l.onLoadFailed(ids, "no fill", 1);
                    }
                    return;
                }
                readyToken = token;
                if (l != null) {
                    l.isSupportZoomOut(ids, supportZoomOut);
                    l.onLoadSuccessed(ids, 1);
                }
            }
        });
    }

    public boolean isReady(String token) {
        return readyToken != null && readyToken.equals(token);
    }

    /**
     * The request id here is the hex hash of the ready token, or empty when no ad is ready; it is
     * not an id sent back by an ad server as in the SDK.
     */
    public String getRequestId() {
        return readyToken == null ? "" : Integer.toHexString(readyToken.hashCode());
    }

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "_" + getRequestId();
    }

    public void show(final ViewGroup container, final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                MBSplashShowListener l = showListener;
                if (!isReady(token) || container == null) {
                    if (l != null) {
                        l.onShowFailed(ids, "not ready");
                    }
                    return;
                }
                readyToken = null;
                container.addView(new View(activity), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (l != null) {
                    l.onShowSuccessed(ids);
                    l.onAdTick(ids, 0);
                    l.onDismiss(ids, DISMISS_COUNTDOWN_OVER);
                }
            }
        });
    }

    /**
     * Empty in this stub, as is onResume; the SDK's handler is told of the activity's pause and
     * resume through these calls.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        readyToken = null;
        loadListener = null;
        showListener = null;
    }
}
