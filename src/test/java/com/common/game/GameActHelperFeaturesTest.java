/*
 * Drives the game's feature calls on a real activity under Robolectric and checks their effects:
 * started intents, permissions, scheduled alarms, clipboard text, written files and the messages
 * sent back to the engine. Two local servers start once for the whole class, and their addresses
 * reach the app through system properties that are cleared again at the end. Each test builds a
 * fresh GameAct and waits for the online config before it starts. Engine messages are read back
 * from the log lines under the "Unity" tag, and asynchronous results are awaited with waitFor,
 * which keeps running the main looper.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.tasks.AppTasks;
import com.google.android.gms.wearable.Wearable;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import callback.AppCallbackHelper;
import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;
import fenrirex.ArchiveServer;

/**
 * The game's direct calls into GameActHelper for the app's features, in the running app: the
 * sensitive-word check, store and upgrade pages, notifications, the watch and Bluetooth, the cloud
 * archive (against its replacement server) and the game's own values, QR codes, the clipboard and
 * unzipping.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActHelperFeaturesTest {

    /**
     * Shared by every test in the class; started in startServers and stopped in stopServers.
     */
    private static ConfigServer config;
    private static ArchiveServer archive;
    private GameAct game;

    @BeforeClass
    public static void startServers() throws Exception {
        config = ConfigServer.start();
        // "cheat, spam" is the word list that the sensitive-word test matches against, and it must
        // be set before any activity loads the config.
        config.setOnlineConfig("{\"SensitiveWords\":\"cheat, spam\"}");
        // System properties are global to the JVM, so this must be set before the first GameAct is
        // built for the app's config requests to reach the local server.
        System.setProperty(ConfigHosts.PROPERTY, config.baseUrl());
        archive = new ArchiveServer(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}));
        // start returns the server's base address, which is passed to the app under
        // "fenrirex.host" for the cloud archive calls.
        System.setProperty("fenrirex.host", archive.start());
    }

    @AfterClass
    public static void stopServers() {
        // The properties are cleared so that later test classes in the same JVM do not pick up the
        // addresses of stopped servers.
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty("fenrirex.host");
        config.stop();
        archive.stop();
    }

    @Before
    public void startGame() {
        // setup runs the activity through create, start and resume, so the game is the activity
        // that records the intents the helper starts.
        game = Robolectric.buildActivity(GameAct.class).setup().get();
        // Tests that depend on online values, such as the word list or the upgrade app id, need
        // the config loaded first.
        waitFor(AppConfigFacade::isConfigLoaded);
    }

    @Test
    public void sensitiveWordsOfTheOnlineParametersAreFound() throws Exception {
        // The text says "SPAM" and the result reports the listed "spam", so the match ignores case
        // and returns the word as it is listed.
        GameActHelper.checkThirdSensitiveInfoStatic(1, "no SPAM here", "chat");

        // The result is a JSON string nested inside params, so it is parsed a second time.
        JSONObject result = new JSONObject(lastMessage().getJSONObject("params").getString("result"));
        assertEquals(1, result.getInt("code"));
        assertEquals("spam", result.getJSONArray("words").getString(0));
    }

    @Test
    public void upgradeAndStoreOpenTheStorePages() {
        // no upgrade app id online: the app's own store page
        GameActHelper.upgradeJump();
        // getNextStartedActivity consumes the recorded intent, so the next check sees only the
        // intent started by gotoAppStore.
        Intent upgrade = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertTrue(upgrade.getDataString(), upgrade.getDataString().contains(game.getPackageName()));

        assertTrue(GameActHelper.gotoAppStore("com.other.game", null));
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("com.other.game"));
    }

    @Test
    public void notificationPermissionIsAskedForAndDelayedNotificationsAreScheduled() {
        // Robolectric grants no runtime permissions by default, so the state starts out false.
        assertFalse(GameActHelper.gameGetNotificationOpenState());
        GameActHelper.requestNoticificationPermission();
        // The permission request is recorded as an activity started for a result, and its intent
        // carries the requested names.
        String[] asked = shadowOf(game).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        // granted to the application the app's services hold
        shadowOf((Application) UserAppHelper.getAppContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(GameActHelper.gameGetNotificationOpenState());

        AlarmManager alarms = (AlarmManager) UserAppHelper.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // The JSON's id is the key that gameClearLocalNotify takes to cancel this same alarm.
        GameActHelper.gameShowDelayNotify("{\"id\":\"energy\",\"delay\":600,\"title\":\"Energy\",\"content\":\"Full\"}");
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        GameActHelper.gameClearLocalNotify("energy");
        // Null shows that clearing "energy" removed the only alarm that was scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void watchAndBluetoothAreReached() throws Exception {
        // unpairAll in the finally block keeps this pairing from reaching other tests, even when
        // an assertion fails.
        Wearable.pairWatch("watch-1");
        try {
            GameActHelper.initWatchConnect();
            // Message 107 carries the connection state and message 111 the send result, with 1 for
            // success in both cases.
            assertEquals(1, lastMessage("107").getInt("state"));
            GameActHelper.sendMessageToWatch("score 120");
            assertEquals(1, lastMessage("111").getInt("code"));
            // The watch receives exactly the UTF-8 bytes of the string.
            assertEquals("score 120", new String(Wearable.sentMessages().get(0).data, StandardCharsets.UTF_8));
        } finally {
            Wearable.unpairAll();
        }

        GameActHelper.scanDevicesStatic();
        BluetoothAdapter adapter = ((BluetoothManager) game.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The scan starts discovery on the default adapter, so isDiscovering is already true when
        // the call returns.
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void cloudArchiveAndGameValuesAreKept() throws Exception {
        // Each archive call finishes on another thread after the round trip to the server, so the
        // test waits for its message id (49 upload, 50 pull, 51 delete) before it reads the
        // result.
        GameActHelper.uploadFenriRex("slot1", "{\"level\":3}");
        waitFor(() -> hasMessage("49"));
        assertEquals(1, lastMessage("49").getInt("code"));
        GameActHelper.pullFenriRex("slot1");
        waitFor(() -> hasMessage("50"));
        assertEquals("{\"level\":3}", lastMessage("50").getString("value"));
        GameActHelper.deleteFenriRex("slot1");
        waitFor(() -> hasMessage("51"));
        assertEquals(1, lastMessage("51").getInt("code"));
        // The delete reports the removed key under "keys".
        assertEquals("slot1", lastMessage("51").getString("keys"));

        // Game values are stored locally through the activity context, apart from the cloud
        // archive.
        GameActHelper.setGameUserDefalutStringValue(game, "hero", "knight");
        assertEquals("knight", GameActHelper.getGameUserDefalutStringValue(game, "hero", ""));
    }

    @Test
    public void qrCodeClipboardAndUnzipGiveTheGameItsFiles() throws Exception {
        // the third argument is the picture's size
        String qr = GameActHelper.createQRcodeSyncStatic("https://mashup.example/invite", 1, 240);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds reads the width without loading any pixels, and a width of 240
        // confirms the size argument.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(qr, bounds);
        assertEquals(240, bounds.outWidth);

        GameActHelper.copyMsgToClipboard("code-777");
        assertEquals("code-777", GameActHelper.getClipboardMsg(game));
        // the copy's worker ends once the text is in, and a worker that is used again copies too
        waitFor(AppTasks.getAppProject()::isFinished);
        new Instrumentation().callActivityOnResume(game);
        for (String code : new String[]{"code-778", "code-779"}) {
            CommonUtil.copyTextAsync(code);
            // A copy counts as done only when the clipboard holds its text and no thread's stack
            // still has a CommonUtil frame, so each copy starts only after the previous worker has
            // fully returned.
            waitFor(() -> code.equals(GameActHelper.getClipboardMsg(game)) && Thread.getAllStackTraces().values().stream()
                    .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(CommonUtil.class.getName())));
        }

        // A one-entry archive, level1.json containing "{}", written to the app's files folder.
        File zip = new File(game.getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("level1.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        File dest = new File(game.getFilesDir(), "levels");
        // mkdirs returns false when the folder already exists, so a folder left over from an
        // earlier run also fails this check.
        assertTrue(dest.mkdirs());
        // "pack1" is a mark that comes back unchanged in message 90.
        GameActHelper.unZipPathToPath(zip.getPath(), dest.getPath(), "pack1");
        waitFor(() -> hasMessage("90"));
        JSONObject unzipped = lastMessage("90");
        assertEquals(1, unzipped.getInt("code"));
        assertEquals("pack1", unzipped.getString("mark"));
        // the archive's files go to a folder named after it
        assertEquals(new File(dest, "pack").getCanonicalPath(), unzipped.getString("info"));
        // The entry is unpacked under its own name inside that folder.
        assertTrue(new File(unzipped.getString("info"), "level1.json").isFile());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsCopiedForTheGame() throws Exception {
        GameActHelper.requsetAlbumStatic();
        // The album request runs through the main looper, and idling it lets the pick intent be
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Reading the photo's URI through the resolver now yields these three bytes.
        shadowOf(game.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Delivers the picker's result to the activity. Message 43 then reports the copy's path,
        // and a length of 3 shows that the whole stream was copied.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        File copy = new File(lastMessage("43").getString("path"));
        assertEquals(3, copy.length());
    }

    private static boolean hasMessage(String method) {
        // Matches the exact "method":"id" substring, so any logged message with that id counts,
        // not only the last one.
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains("\"method\":\"" + method + "\""));
    }

    /** The last message sent to the engine. */
    private static JSONObject lastMessage() throws Exception {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertFalse("no message sent to the engine", logs.isEmpty());
        String last = logs.get(logs.size() - 1).msg;
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        // The line has the form "UnitySendMessage <object>.<method>(<json>)". Cutting off the
        // prefix and the closing parenthesis leaves the JSON.
        return new JSONObject(last.substring(prefix.length(), last.length() - 1));
    }

    /** The params of the last message, which must have this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        JSONObject message = lastMessage();
        // The whole message is the failure text, so a wrong id shows what was actually sent.
        assertEquals(message.toString(), method, message.getString("method"));
        return message.getJSONObject("params");
    }

    /** Runs the main looper until the condition holds (work may finish on other threads); 30 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // The 30-second deadline is measured in wall-clock time, not in looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the main looper's clock forward 100 ms and runs the posted and
            // delayed tasks, and the short real sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
