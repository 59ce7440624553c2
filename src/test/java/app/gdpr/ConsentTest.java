/*
 * Runs the welcome flow's consent check in a device region picked through the default locale, and
 * checks the stored flags, the consent events and the engine callback. Before each test the
 * registered ads manager is swapped for a dynamic proxy that records every "gdpr_" event as text.
 * restore puts the original manager and locale back. launch builds the start activity and blocks
 * until the request duration event appears. showOptions opens the privacy options through
 * GdprHelper and hands back the first result its delegate reports.
 */
package app.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.common.common.act.v2.ActManager;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.ads.AdsManagerProvider;
import com.common.tasker.Await;
import com.common.tasks.AppTasks;
import com.wellaria.animals.monster.master.mashup.StartAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import locator.ServiceLocator;
import privacy.GdprHelper;

/**
 * The UMP consent check of the welcome flow and the game's GDPR calls, over the UMP stand-in (a
 * form is available for a device region in the EU): the stored flags, the events and the game
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Copy-on-write lists, because the proxy and the dialog delegate append while Await.until
     * reads from the test thread; iteration never fails on a concurrent change.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Captured when the test instance is built, because launch changes the process-wide default
     * and restore sets this value back.
     */
    private final Locale locale = Locale.getDefault();
    private AdsManagerProvider ads;

    /** Every event the statistics hand to the ads manager, as "name {sorted properties}". */
    @Before
    public void recordEvents() {
        // Waits for the app's start tasks, so the manager read next is the one the app registered;
        // restore registers that same instance again.
        Await.until(AppTasks.getAppProject()::isFinished);
        ads = ServiceLocator.getInstance().getService(AdsManagerProvider.class);
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        ServiceLocator.getInstance().register(AdsManagerProvider.class, (AdsManagerProvider) Proxy.newProxyInstance(
                AdsManagerProvider.class.getClassLoader(), new Class<?>[]{AdsManagerProvider.class}, (proxy, method, args) -> {
                    // Keeps only two-argument onNewEvent calls whose name starts with gdpr_. The
                    // TreeMap sorts the properties, so "{name=launcher, result=}" compares equal
                    // whatever order the event map had.
                    if (method.getName().equals("onNewEvent") && args.length == 2 && String.valueOf(args[0]).startsWith("gdpr_")) {
                        events.add(args[0] + " " + new TreeMap<>((Map<?, ?>) args[1]));
                    }
                    // Every other call is swallowed. Boolean methods get false because a null
                    // return for a primitive type would throw; all other methods get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    @After
    public void restore() {
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
        ServiceLocator.getInstance().register(AdsManagerProvider.class, ads);
        Locale.setDefault(locale);
    }

    private StartAct launch(Locale region) {
        Locale.setDefault(region);
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // Both region tests need this event after launch; once it is recorded, the flags and state
        // codes read next are the ones the launch check left.
        Await.until(() -> events.stream().anyMatch(e -> e.startsWith("gdpr_ump_request_duration {_duration=")));
        return start;
    }

    private String showOptions(StartAct act, int requestType) {
        GdprHelper.showGdprDialog(act, requestType, "settings", (type, code, msg) -> results.add(type + " " + code + " " + msg));
        Await.until(() -> !results.isEmpty());
        // Removing the answer leaves the list empty, so a second call in the same test waits for
        // its own result.
        return results.remove(0);
    }

    private static boolean gameToldEur(boolean inEur) {
        // Matches the method 91 message by its exact JSON text, so key order and spacing must be
        // as the app writes them; the flag appears as the literal true or false.
        return ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.msg.contains("{\"method\":\"91\",\"params\":{\"result\":" + inEur + "}}"));
    }

    @Test
    public void inTheEuTheLaunchFormRunsAndTheUserMayRefuseLater() {
        StartAct start = launch(Locale.GERMANY);
        Await.until(() -> events.contains("gdpr_ump_result {ump_show=1}"));
        assertTrue(events.contains("gdpr_ump_result {name=launcher, result=}"));
        assertTrue(events.stream().anyMatch(e -> e.matches("gdpr_ump_request_duration \\{_duration=[0-9.E]+, result=success}")));
        assertTrue(SharedPreferencesUtil.getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false));
        assertTrue(ActManager.getInstance().isGdpr());
        assertTrue(GdprHelper.isInEeaOrUnknown());
        assertEquals(1, GdprHelper.getStateCode(start));
        assertTrue(gameToldEur(true));

        // the user refuses every purpose in the privacy options form
        PreferenceManager.getDefaultSharedPreferences(start).edit().putString("IABTCF_PurposeConsents", "0000000000").commit();
        // The result reads "type code msg": request type 5, code 0 and the dismiss message.
        assertEquals("5 0 onConsentFormDismissed", showOptions(start, 5));
        assertTrue(events.contains("gdpr_ump_result {ump_show=2}"));
        // The event carries the purpose string stored just above, which ties this report to the
        // refusal.
        assertTrue(events.contains("gdpr_ump_result {name=game, result=0000000000}"));
        assertFalse(GdprHelper.isSatisfiedEngagement());
        assertFalse(SharedPreferencesUtil.getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true));
        assertEquals(2, GdprHelper.getStateCode(start));
    }

    @Test
    public void outsideTheEuNoFormIsShown() {
        StartAct start = launch(Locale.US);
        // The read defaults to true, so a passing assertFalse proves the flag was written as
        // false, not merely left unset.
        assertFalse(SharedPreferencesUtil.getBooleanWithTag("module_gdpr_ump", "ump_is_eur", true));
        assertFalse(ActManager.getInstance().isGdpr());
        assertEquals(0, GdprHelper.getStateCode(start));
        assertTrue(gameToldEur(false));
        // the options form is not required here: its error reaches the game's delegate
        assertEquals("3 2 Privacy options form is not required", showOptions(start, 3));
    }
}
