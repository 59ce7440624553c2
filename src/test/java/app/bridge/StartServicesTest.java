package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.game.GameActHelper;
import com.common.tasker.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * App services that start with the app rather than from the game: OneSignal, and the test-device
 * upload, which sends this device's description only from a test device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

    @Test
    public void oneSignalAndTestDeviceUploadRunAtStart() throws Exception {
        // the launch task has run: OneSignal started with the manifest's app id (a Firebase provider is there)
        Await.until(() -> ShadowLog.getLogsForTag("OneSignal-StandIn").stream().anyMatch(l -> l.msg.equals("init app id=onesignal-app-id")));
        Context app = UserAppHelper.getAppContext();
        // The upload lands under the files dir at oss/testdevice/<package>/<device id>.json.
        File upload = new File(app.getFilesDir(), "oss/testdevice/" + app.getPackageName() + "/"
                + DevicesUtils.getDeviceId() + ".json");
        // a release build on a player's device: nothing was sent
        assertFalse(upload.exists());

        // the developer switch the game turns on makes this a test device
        GameActHelper.callGameBridgeParam(7030, "1");
        // The start-time upload ran while the switch was off, so it is started again by hand.
        TestDeviceUploadHelper.getInstance().uploadDevice();
        // The upload finishes on another thread; the test waits until the file exists.
        Await.until(upload::isFile);
        JSONObject device = new JSONObject(new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8));
        assertEquals(DevicesUtils.getDeviceId(), device.getString("deviceId"));
        assertTrue(device.has("model"));
    }
}
