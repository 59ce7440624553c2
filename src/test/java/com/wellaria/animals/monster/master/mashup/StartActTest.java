/*
 * Checks the app's launch path. The application object is GameApp, and StartAct finishes after its
 * welcome tasks and starts GameAct. GameAct, built from the recorded intent, runs in the same
 * application, which is not a restored one.
 */
package com.wellaria.animals.monster.master.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.common.UserApp;
import com.common.tasker.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActTest {

    @Test
    public void startActOpensGameAct() {
        assertTrue(UserApp.curApp() instanceof GameApp);
        ActivityController<StartAct> start = Robolectric.buildActivity(StartAct.class).setup();
        // the welcome task project hands over once its last task (on a worker thread for Google Play) is done
        Await.until(start.get()::isFinishing);
        // getNextStartedActivity removes the intent it returns, so it is read once and kept.
        Intent next = Shadows.shadowOf(start.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // Building GameAct from the recorded intent reproduces the launch StartAct asked for.
        GameAct game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        assertSame(UserApp.curApp(), game.getApplication());
        assertTrue(!UserApp.curApp().isRestored());
    }
}
