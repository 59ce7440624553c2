/*
 * Works only from Android 10 (API 29), where setSystemGestureExclusionRects exists; on older
 * versions, or with a null activity or view, the call does nothing.
 */
package helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.Collections;

/**
 * Switches the system's edge gestures (back, home) off over a game view, so swipes from the edge
 * reach the game, and on again.
 */
public class GestureHelper {

    public static void setGesture(Activity act, final View view, final boolean forbidden) {
        if (act == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // the view's size is known after layout
        view.post(new Runnable() {
            @Override
            public void run() {
                if (forbidden) {
                    // The rect is in the view's own coordinates and covers all of it; the system
                    // caps how much of the screen edge an app may exclude.
                    view.setSystemGestureExclusionRects(Collections.singletonList(new Rect(0, 0, view.getWidth(), view.getHeight())));
                } else {
                    // An empty list clears any rects set earlier, giving the edge gestures back.
                    view.setSystemGestureExclusionRects(Collections.<Rect>emptyList());
                }
            }
        });
    }
}
