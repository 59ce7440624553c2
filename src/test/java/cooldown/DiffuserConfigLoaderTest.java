/*
 * Feeds online parameters straight into the online config store by reflection and runs
 * InterstitialConfig.init as the statistics start does. It then checks the
 * COM-InterstitialCoolDown log lines and the values DiffuserConfigLoader reports. Each test first
 * waits for the app's start project, so the start's own load has finished before values are
 * injected. Logging is switched on for each test and off after it, so the loader's lines reach
 * ShadowLog.
 */
package cooldown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.tasker.Await;
import com.common.tasks.AppTasks;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.install.InterstitialConfig;
import app.onlineconfig.OnlineConfigManager;

/** The interstitial cool-down config (online ad_insert_diffuser) as the statistics start loads it. */
@RunWith(RobolectricTestRunner.class)
public class DiffuserConfigLoaderTest {

    @Before
    public void appStarted() {
        Await.until(AppTasks.getAppProject()::isFinished);
        // Without this the loader's log lines are not written and logged() could never match.
        LogUtil.setLogEnabled(true);
    }

    @After
    public void logsOff() {
        LogUtil.setLogEnabled(false);
    }

    /** The online parameters as if the config server had sent them. */
    private static void online(String... keyValues) {
        JsonObject json = new JsonObject();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // Reaches the manager's private store field and calls applyDefaultConfig on it. The call
        // passes the application, the built JSON and null as the second JsonObject, with no server
        // involved.
        Object store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "store");
        ReflectionHelpers.callInstanceMethod(store, "applyDefaultConfig",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(JsonObject.class, json), ClassParameter.from(JsonObject.class, null));
    }

    private static boolean logged(String text) {
        // Matching is by substring, so a line only needs to contain the text.
        return ShadowLog.getLogsForTag("COM-InterstitialCoolDown").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theStatisticsStartLoadsTheOnlineConfigWhenSwitchedOn() {
        online("ad_insert_diffuser_switch", "1", "back_app_time", "30",
                "ad_insert_diffuser", "{\"levelLimit\":3,\"decayRate\":0,\"installDay\":[{\"day\":2,\"time\":90}]}");
        new InterstitialConfig().init(RuntimeEnvironment.getApplication());
        // back_app_time is given in seconds and logged in milliseconds: 30 becomes 30000.
        assertTrue(logged("ad_insert_diffuser loaded, back_app_time 30000"));

        // online values win; missing or non-positive ones take the defaults
        DiffuserConfig config = DiffuserConfigLoader.loadConfig();
        assertEquals(3, config.levelLimit);
        assertEquals(1, config.installDays.size());
        assertEquals(90, config.installDays.get(0).time);
        assertEquals(0.8, config.decayRate, 0);
        assertSame(DiffuserConfigLoader.getDefaultConfig().actions, config.actions);
        assertEquals(6, config.cdTimes.size());
        assertEquals(10, config.completePlayCount);
    }

    @Test
    public void offOrBrokenValuesFallBackToTheDefaults() {
        // "true" is not the "1" that switched the config on, so it counts as off. back_app_time -5
        // is not positive and falls back to the default. The broken JSON makes loadConfig return
        // the default config object itself.
        online("ad_insert_diffuser_switch", "true", "back_app_time", "-5", "ad_insert_diffuser", "{broken");
        new InterstitialConfig().init(RuntimeEnvironment.getApplication());
        assertTrue(logged("ad_insert_diffuser switch off"));
        assertFalse(DiffuserConfigLoader.isDiffuserEnabled());
        // 20000 ms is the default back_app_time.
        assertEquals(20000, DiffuserConfigLoader.getBackAppTime());
        assertSame(DiffuserConfigLoader.getDefaultConfig(), DiffuserConfigLoader.loadConfig());
        assertEquals(180, DiffuserConfigLoader.getDefaultConfig().installDays.get(0).time);
    }
}
