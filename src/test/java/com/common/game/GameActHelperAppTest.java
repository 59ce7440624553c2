/*
 * Each test starts a fresh GameAct in startGame, and the static GameActHelper calls act on
 * whichever activity the library holds as current. Assertions read the effects back from that
 * activity, its shadow or the helper's own getters. The calls checked here take effect
 * synchronously: results are read right after each call, with no looper idling.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.common.common.act.v2.ActManager;
import com.wellaria.animals.monster.master.mashup.BuildConfig;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's direct calls into GameActHelper in the running app (the game activity started as
 * the host starts it): first scene, navigation, screen, sound effects, device and app info, and
 * the numbered bridge entry.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActHelperAppTest {

    /**
     * Rebuilt before every test, so no test depends on the orientation, focus or started-activity
     * queue another test left behind.
     */
    private GameAct game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    @Test
    public void firstSceneLoadedRemovesTheWelcomeBackground() {
        AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        FrameLayout content = helper.getU3dFrameLayout();
        int children = content.getChildCount();

        // Reporting the first scene sets the loaded flag and takes the welcome layer off the
        // content layout in one call.
        GameActHelper.u3DGameStart();

        assertTrue(GameActHelper.isGameFirstScenceLoadEnd());
        // the welcome background over the game view is gone
        assertEquals(children - 1, content.getChildCount());
    }

    @Test
    public void openUrlAndSettingsStartTheirActivities() {
        GameActHelper.openUrl("https://mashup.example/news");
        // Started activities are read in order from the shadow queue; each getNextStartedActivity
        // call consumes one entry.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://mashup.example/news"), browser.getData());

        GameActHelper.jumpToSettingStatic();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void screenOrientationAndBackPressFollowTheGame() {
        GameActHelper.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // the no-argument form flips it
        GameActHelper.changeScreenOrientation();
        // Flipping from landscape gives portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

        List<Integer> keys = new ArrayList<>();
        FrameLayout content = ((AdmobSdkHelper) ActManager.getInstance().getCurrentAct()).getU3dFrameLayout();
        content.setFocusable(true);
        content.requestFocus();
        content.setOnKeyListener((v, keyCode, event) -> keys.add(keyCode));
        // Set through the static entry, the switch stops the back key from reaching the focused
        // view's listener.
        GameActHelper.setForbiddenBackPressStatic(true);
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keys.isEmpty());
    }

    @Test
    public void soundEffectsPlayOnTheSoundObjectMadeAtGameStart() throws Exception {
        assertNotNull(GameActHelper.sC2dSound);
        // The file only has to exist with an Ogg-style header and zero padding; the assertion
        // below requires a stream id above zero from the sound object made at game start.
        File effect = new File(game.getFilesDir(), "click.ogg");
        try (FileOutputStream out = new FileOutputStream(effect)) {
            out.write(new byte[]{'O', 'g', 'g', 'S', 0, 0, 0, 0});
        }

        int stream = GameActHelper.playEffect(effect.getAbsolutePath(), false);

        assertTrue("stream id " + stream, stream > 0);
        GameActHelper.setEffectsVolume(0.5f);
        // The volume reads back as set, within a float tolerance of 0.001.
        assertEquals(0.5f, GameActHelper.getEffectsVolume(), 0.001f);
    }

    @Test
    public void deviceAndAppInfo() {
        String uuid = GameActHelper.getDeviceUUID(game);
        assertFalse(uuid.isEmpty());
        // Device message 0 is the same UUID that getDeviceUUID returns.
        assertEquals(uuid, GameActHelper.getDeviceMsg(0));
        assertEquals(BuildConfig.VERSION_NAME, GameActHelper.getVersionName());
        assertEquals(game.getPackageName(), GameActHelper.getPackageName());
    }

    @Test
    public void numberedBridgeCallsGoToTheBridgeOfTheirThousand() {
        // Bridge ids are grouped by thousand: 7001 reaches the 7xxx bridge and returns a
        // configured key string, 2001 reaches the compliance dispatcher and mirrors isShowPolicy
        // as "1" or "0", and 999 falls in no group and yields an empty string.
        assertEquals("umeng-app-key", GameActHelper.callGameBridgeParam(7001, null));
        // 2xxx: the compliance dispatcher
        assertEquals(GameActHelper.isShowPolicy() ? "1" : "0", GameActHelper.callGameBridgeParam(2001, null));
        assertEquals("", GameActHelper.callGameBridgeParam(999, "x"));
    }
}
