/*
 * Checks what UserApp's start leaves in place under Robolectric: the Unity game app type, the
 * static network interceptor and background task execution. It also covers startup-task tracking
 * in UserAppHelper, network state read from the shadowed ConnectivityManager, and
 * ThirdLoginManager's relogin flow with its touch mask and retry dialog. All of these run through
 * process-wide singletons and shadows, so each test sets the state it relies on before asserting.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.common.UserAppEnv;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.login.ThirdLoginManager;
import com.common.common.net.NetworkStatus;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Test
    public void appStartInitialisesServices() throws Exception {
        UserApp app = UserApp.curApp();
        // The running app must be the GameApp instance, and UserAppEnv must hold that same object.
        assertTrue(app instanceof com.common.game.unity.GameApp);
        assertSame(app, UserAppEnv.getAppMain());
        assertNotNull(UserAppHelper.getAppContext());
        assertEquals("U3D_GAME_APP", UserApp.getAppType());
        assertTrue(AppType.U3D_GAME_APP.equals(UserAppHelper.getAppTypeName()));

        // Read by reflection with setAccessible, so the check does not depend on the field's
        // access level.
        Field intercepter = VolleySingleton.class.getDeclaredField("intercepter");
        intercepter.setAccessible(true);
        assertNotNull("initializeApp registers the network interceptor", intercepter.get(null));

        CountDownLatch ran = new CountDownLatch(1);
        // The latch lets the test wait up to 5 seconds for execute; await returns false on timeout
        // and fails the assertion.
        WorkManagerHelper.submit(new BackgroundTask("test") {
            @Override
            protected void execute() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startupTasksFinishOnlyWhenAllAreDone() {
        UserAppHelper helper = UserAppHelper.getInstance();
        // the app's start registers its own task (the remote ad config, "DAUNetConfig"): let it be done first
        helper.completeStartupTask("DAUNetConfig", false);
        // The boolean marks netConfig as every-start (true) and firstRun as once-only (false), as
        // the end of this test shows.
        helper.registerStartupTask("netConfig", true);
        helper.registerStartupTask("firstRun", false);
        assertFalse(helper.isAllTasksFinished());

        helper.completeStartupTask("netConfig", true);
        assertFalse(helper.isAllTasksFinished());
        helper.completeStartupTask("firstRun", false);
        assertTrue(helper.isAllTasksFinished());

        // A once-only task stays done on the next start; an every-start task must run again.
        helper.registerStartupTask("firstRun", false);
        assertTrue(helper.isAllTasksFinished());
        helper.registerStartupTask("netConfig", true);
        assertFalse(helper.isAllTasksFinished());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        UserApp app = UserApp.curApp();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(cm);

        // hasActiveNetwork follows the active network's capabilities while getNetworkType follows
        // the active NetworkInfo, so the test sets both.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkStatus.getInstance().hasActiveNetwork(app));
        assertEquals("wifi", NetworkTypeUtils.getNetworkType(app));

        // Only cellular, Wi-Fi, VPN and ethernet count as a network.
        NetworkCapabilities bluetooth = ShadowNetworkCapabilities.newInstance();
        shadowOf(bluetooth).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        shadow.setNetworkCapabilities(cm.getActiveNetwork(), bluetooth);
        // The NetworkInfo still says Wi-Fi, but Bluetooth capabilities alone make hasActiveNetwork
        // false.
        assertFalse(NetworkStatus.getInstance().hasActiveNetwork(app));

        shadow.setActiveNetworkInfo(null);
        // With no active NetworkInfo the type is the empty string, not null.
        assertEquals("", NetworkTypeUtils.getNetworkType(app));
    }

    @Test
    public void failedThirdPartyLoginShowsRetryDialog() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The current act gives the login flow the activity that receives its mask and dialog.
        ActManager.getInstance().setCurrentAct(new ActTemplate(act));
        android.view.ViewGroup content = act.findViewById(android.R.id.content);
        int views = content.getChildCount();

        // Nobody is signed in to the third-party service of the app's login provider: the login
        // fails, its touch mask stays and the blocking dialog shows.
        ThirdLoginManager.getInstance().reLogin(true, null);
        // The mask is exactly one extra child of the content view and stays after the failure.
        assertEquals(views + 1, content.getChildCount());
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals(act.getString(R.string.login_title), shadowOf(first).getTitle().toString());
        assertEquals(act.getString(R.string.login_hint), ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        assertEquals(act.getString(R.string.login_again), first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(act.getString(R.string.exit_app), first.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Retry logs in again; it fails again, so a new dialog replaces the first.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the retry posted by the click and the dialog it shows.
        ShadowLooper.idleMainLooper();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // Without the mask the failure goes to the caller's callback instead of a dialog.
        List<Integer> codes = new ArrayList<>();
        ThirdLoginManager.getInstance().reLogin(false, (code, msg) -> codes.add(code));
        // Failure code 2 goes to the callback; the earlier dialog is dismissed and no newer dialog
        // is created.
        assertEquals(List.of(2), codes);
        assertFalse(second.isShowing());
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());

        // Signed in with a third-party account, the login succeeds and the mask goes.
        locator.ServiceLocator.getInstance().getProvider(com.common.route.account.AccountLoginProvider.class)
                .serverNoUiLoginApp("8", "open-1", "token");
        ThirdLoginManager.getInstance().reLogin(true, null);
        // The child count back at its starting value shows the mask was removed.
        assertEquals(views, content.getChildCount());
    }
}
