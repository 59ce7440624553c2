/*
 * addFullScreenView puts one touch-catching view on the decor view of the given activity, or of
 * the top activity, and removeFullScreenView takes it off. Only one view is tracked at a time.
 */
package com.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;

/**
 * A transparent view over the whole game screen while a full-screen ad is being opened: a touch on
 * it means the ad did not cover the game, and the listener may close the ad.
 */
public class FullScreenViewUtil {

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        // Any earlier overlay is removed first, so repeated calls never stack views.
        removeFullScreenView();
        Activity activity = context instanceof Activity ? (Activity) context : UserAppHelper.getTopActivity();
        // No overlay is added when there is no activity or the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = new View(activity);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event calls the listener, so one touch calls it once rather than
                // once per move.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouchCloseAd();
                }
                // Returning true consumes every touch, so the game below gets none while the
                // overlay is up.
                return true;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenView = view;
    }

    public void removeFullScreenView() {
        View view = fullScreenView;
        // The field is cleared before removal, so a second call does nothing. A view whose parent
        // is not a ViewGroup is simply dropped.
        fullScreenView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
