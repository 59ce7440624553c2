/*
 * Checks that action 6041, sent through the single-value bridge entry, makes the system record a
 * request to clear the app's user data.
 */
package game.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Action 6041 asks the system to erase the app's data (a class of its own: it needs the app's first start). */
@RunWith(RobolectricTestRunner.class)
public class ClearDataBridgeTest {

    @Test
    public void clearDataAsksTheSystemToEraseTheAppsData() {
        // The game activity must be created and set up before the bridge will handle actions.
        Robolectric.buildActivity(GameAct.class).setup();
        GameActHelper.callGameBridgeParam(6041, "");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow activity manager only records the clear request; nothing is erased in the
        // test.
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }
}
