/*
 * Checks how the game activity hooks into the library once Robolectric starts it: the helper
 * registered with ActManager, the welcome background over the game view, the switches that drop
 * back presses and multi-finger touches, and the camera and album permission request. Each test
 * builds GameAct with setup and then fetches the AdmobSdkHelper that ActManager holds as current,
 * so helper calls act on the live activity. Input goes through the window callback, so the
 * helper's filtering runs before the content view's listeners see anything.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.TimingTracker;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActGlueTest {

    @Test
    public void theGameActivityGetsItsHelperWhenItStarts() throws Exception {
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        GameAct game = controller.get();

        // The current act held by ActManager is the helper, not the activity; it wraps the game
        // and is also the top act.
        AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        assertSame(game, helper.getAct());
        assertSame(helper, ActManager.getInstance().getTopAct());
        assertSame(game, UserAppHelper.getInstance().getContext());
        assertTrue(UserAppHelper.getInstance().isSetupDone());
        // The sleep lets measurable time pass before the game_act timer is read.
        Thread.sleep(5);
        assertNotNull(TimingTracker.getInstance().getElapsed("game_act"));

        // the welcome background covers the game view until the first scene is loaded
        FrameLayout content = helper.getU3dFrameLayout();
        int children = content.getChildCount();
        // The last child of the content layout is the welcome background, a plain colour drawable
        // over the game view; removing it drops the child count by exactly one.
        assertTrue(content.getChildAt(children - 1).getBackground() instanceof ColorDrawable);
        helper.removeWeclomeBg();
        assertEquals(children - 1, content.getChildCount());

        // Running the rest of the lifecycle must clear the current act, so no destroyed activity
        // stays registered.
        controller.pause().stop().destroy();
        assertNull(ActManager.getInstance().getCurrentAct());
    }

    @Test
    public void backPressAndExtraFingersAreDroppedWhileSwitchedOff() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        FrameLayout content = helper.getU3dFrameLayout();
        List<String> seen = new ArrayList<>();
        // The layout must hold focus, or key events dispatched through the window never reach its
        // key listener.
        content.setFocusable(true);
        content.requestFocus();
        content.setOnKeyListener((v, keyCode, event) -> seen.add("key " + keyCode));
        content.setOnTouchListener((v, event) -> seen.add("touch"));

        // With both switches set to block, the back key and the two-finger move are swallowed, and
        // only the one-finger down reaches the listener, leaving a single "touch" entry.
        helper.setForbiddenBackPress(true);
        helper.setMultipleTouchEnabled(false);
        Window.Callback window = game.getWindow().getCallback();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchTouchEvent(twoFingers());
        window.dispatchTouchEvent(oneFinger());
        assertEquals(List.of("touch"), seen);

        // With both switches released, the back key and then the two-finger event pass, appended
        // after the earlier entry in dispatch order.
        helper.setForbiddenBackPress(false);
        helper.setMultipleTouchEnabled(true);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchTouchEvent(twoFingers());
        assertEquals(List.of("touch", "key " + KeyEvent.KEYCODE_BACK, "touch"), seen);
    }

    private static MotionEvent oneFinger() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }

    /**
     * Builds a move event with two pointers, ids 0 and 1 at (10,10) and (20,20), which is the kind
     * of event the multi-touch switch filters.
     */
    private static MotionEvent twoFingers() {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 10;
        coords[1].x = 20;
        coords[1].y = 20;
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void cameraAndAlbumAccessIsAskedForWhenMissing() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        List<Boolean> answers = new ArrayList<>();

        helper.checkCameraAlbumPermission(answers::add);
        // Idling runs the posted request; no answer arrives before the permission result comes
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        // The system permission dialog shows up as an activity started for result; the camera is
        // the first name it requests.
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        Fragment request = game.getFragmentManager().findFragmentByTag("camera_album_permission");
        // Feeding the request fragment one granted and one denied result makes the callback answer
        // false, so every requested permission must be granted for a true answer.
        request.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), answers);

        // With the permissions already granted, a second check answers true at once, without
        // looking at the looper or any fragment.
        shadowOf(UserApp.curApp()).grantPermissions(asked);
        helper.checkCameraAlbumPermission(answers::add);
        assertEquals(List.of(false, true), answers);
    }
}
