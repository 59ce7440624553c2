/*
 * Exercises the 6xxx actions on a freshly set-up game activity and checks return values,
 * activities the app started, views and flags on the activity, and messages the engine was sent.
 * Started activities are taken one at a time from the shadow application's queue through
 * nextStarted, so each jump is checked in the order it was made. Results that arrive later, from a
 * local location server or a copy to the media store, are awaited with waitFor and read back with
 * lastMessage, which picks the last message with a given callback id.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.OnlineCountryFetcher;
import com.sun.net.httpserver.HttpServer;
import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import callback.AppCallbackHelper;

/**
 * The game's device and app actions (6xxx) through the app's bridge entry to GameBridgeHelper2 in
 * the running app: identifiers, screen and locale, network, location by IP and storage, settings,
 * store and URL jumps, orientation, back press and gestures, photo, album, file and permission
 * requests, copy to DCIM, toast and the global intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    /**
     * The activity under test, rebuilt before every test.
     */
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    /** The game's call through the app's bridge entry: a JSON array, else one or two plain values. */
    private static String call(int action, String a, String b, String json) {
        if (!json.isEmpty()) {
            return GameActHelper.callGameBridgeJson(action, json);
        }
        return b.isEmpty() ? GameActHelper.callGameBridgeParam(action, a) : GameActHelper.callGameBridgeParams(action, a, b);
    }

    @Test
    public void identifiersAreKeptAndTellTheirKindApart() throws Exception {
        // Kind "0" is an ID that stays the same: asking again through a JSON array gives the same
        // value.
        String uuid = call(6001, "0", "", "");
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, call(6001, "", "", "[0]"));
        // Kind 3 matches what action 6014 answers, and kind 2 is empty here.
        assertEquals(call(6014, "", "", ""), call(6001, "3", "", ""));
        assertEquals("", call(6001, "2", "", ""));
        JSONObject info = new JSONObject(call(6002, "", "", ""));
        assertTrue(info.getInt("pixelWidth") > 0);
        assertEquals("0", call(6007, "", "", ""));
    }

    @Test
    public void systemLanguageCodeFollowsLanguageAndCountry() {
        // Changing the qualifiers changes the locale that action 6023 reads; the code depends on
        // the country as well as the language, as zh-CN gives 1 but zh-TW gives 2.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("1", call(6023, "", "", ""));
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals("2", call(6023, "", "", ""));
        RuntimeEnvironment.setQualifiers("es-rMX");
        assertEquals("7", call(6023, "", "", ""));
        RuntimeEnvironment.setQualifiers("pt-rBR");
        assertEquals("13", call(6023, "", "", ""));
    }

    @Test
    public void ipAddressLocationAndGameFolder() throws Exception {
        String ip = call(6030, "", "", "");
        // The address must not be the version name; it is either empty or four dotted numbers.
        assertNotEquals(CommonUtil.getVersionName(), ip);
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

        // no location service set: the game hears of the failure
        OnlineCountryFetcher.setServiceUrl(null);
        call(6032, "", "", "");
        assertEquals("0", lastMessage("62").getString("code"));
        HttpServer location = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        location.createContext("/where", exchange -> {
            byte[] body = "{\"isoCode\":\"BR\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        location.start();
        try {
            OnlineCountryFetcher.setServiceUrl("http://127.0.0.1:" + location.getAddress().getPort() + "/where");
            call(6032, "", "", "");
            // The first 62 message is the earlier failure, so the successful answer is the second.
            waitFor(() -> messages("62").size() == 2);
            JSONObject found = lastMessage("62");
            assertEquals("1", found.getString("code"));
            // msg holds the service's body as a JSON string; the code stays uppercase here, unlike
            // the lowercase answer of action 4009.
            assertEquals("BR", new JSONObject(found.getString("msg")).getString("isoCode"));
        } finally {
            OnlineCountryFetcher.setServiceUrl(null);
            location.stop(0);
        }

        // 6039 gives a directory named GAME that exists; 6040 gives a path ending with a
        // separator.
        File gameDir = new File(call(6039, "", "", ""));
        assertEquals("GAME", gameDir.getName());
        assertTrue(gameDir.isDirectory());
        assertTrue(call(6040, "", "", "").endsWith(File.separator));
    }

    @Test
    public void jumpsToSettingsStoreMailAndWeb() throws Exception {
        call(6046, "", "", "");
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The app details page is opened for this package through a package: URI.
        assertEquals("package:" + game.getPackageName(), details.getDataString());
        call(6047, "", "", "");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        call(6049, "com.example.other", "", "");
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.example.other"));
        call(6083, "", "", "[\"https://example.com/news\"]");
        assertEquals("https://example.com/news", nextStarted().getDataString());
        // One JSON string inside the array carries address and title; 6081 answers 1 and starts a
        // SENDTO intent with the address.
        assertEquals("1", call(6081, "", "", "[\"{\\\"address\\\":\\\"help@example.com\\\",\\\"title\\\":\\\"Hi\\\"}\"]"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // an app that is not installed is neither reported nor opened
        assertEquals("0", call(6077, "4", "", ""));
        assertEquals("0", call(6084, "com.facebook.katana", "fb://page/1", ""));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package in the shadow package manager is enough for both checks to answer
        // 1.
        shadowOf(game.getPackageManager()).installPackage(facebook);
        assertEquals("1", call(6077, "4", "", ""));
        assertEquals("1", call(6084, "com.facebook.katana", "fb://page/1", ""));
        assertEquals("fb://page/1", nextStarted().getDataString());
        // installed, but no activity opens the scheme
        shadowOf(game.getApplication()).checkActivities(true);
        assertEquals("0", call(6084, "com.facebook.katana", "fb://page/1", ""));
    }

    @Test
    public void orientationBackPressAndGesturesFollowTheGame() {
        // 6058 with "1" sets requested orientation 1 and mode 1; 6057 sets requested orientation 0
        // and mode 2.
        call(6058, "1", "", "");
        assertEquals(1, game.getRequestedOrientation());
        assertEquals(1, GameBridgeHelper2.screenOrientationMode);
        call(6057, "", "", "");
        assertEquals(0, game.getRequestedOrientation());
        assertEquals(2, GameBridgeHelper2.screenOrientationMode);
        // types other than 0, 1 and 6 change nothing
        call(6058, "4", "", "");
        assertEquals(0, game.getRequestedOrientation());

        // While "true" is set, a back press does not finish the activity.
        call(6060, "true", "", "");
        pressBack();
        assertFalse(game.isFinishing());

        call(6061, "", "", "[true]");
        // The exclusion rects are set on the main thread, so the looper is drained before reading
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        View view = game.findViewById(android.R.id.content);
        assertEquals(1, view.getSystemGestureExclusionRects().size());
        call(6061, "false", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getSystemGestureExclusionRects().isEmpty());

        // 6067 reads the saved KeyboardHeight setting and gives 0 when none is saved.
        assertEquals("0", call(6067, "", "", ""));
        UserApp.curApp().setSharePrefParamIntValue("KeyboardHeight", 320);
        assertEquals("320", call(6067, "", "", ""));

        call(6060, "false", "", "");
        pressBack();
        assertTrue(game.isFinishing());
    }

    @Test
    public void cameraAndAlbumPermissionsAreAskedAndAnswered() throws Exception {
        // Kind "0" answers 0 before any permission is granted.
        assertEquals("0", call(6073, "0", "", ""));
        call(6075, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // 6075 adds a fragment under this tag to ask for the permissions.
        Fragment ask = game.getFragmentManager().findFragmentByTag("camera_album_permission");
        assertNotNull(ask);
        // Request code 1 with result -1 (denied) makes the app send permission false on callback
        // id 44.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertFalse(lastMessage("44").getBoolean("permission"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permissions granted, 6074 with [5] answers on id 39 with type 5 and result 1.
        assertEquals("1", call(6073, "0", "", ""));
        call(6074, "", "", "[5]");
        JSONObject typed = lastMessage("39");
        assertEquals(5, typed.getInt("type"));
        assertEquals(1, typed.getInt("result"));
    }

    @Test
    public void photoAlbumAndFilePickersHandTheChosenFileToTheGame() throws Exception {
        call(6070, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 4 × 4 bitmap in the data extra is a camera result; the app saves it and reports the
        // file's path on id 43.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, shot);
        assertTrue(new File(lastMessage("43").getString("path")).isFile());

        // A three-byte file to pick from the album; the reported file must be three bytes long
        // too.
        File picture = new File(game.getCacheDir(), "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        call(6071, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(game).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(3, new File(lastMessage("43").getString("path")).length());

        call(6072, "zip", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent files = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        // The plain value "zip" becomes the MIME type application/zip.
        assertEquals("application/zip", files.getType());

        // copy to DCIM: a media store row under DCIM/<package>, holding the file's bytes
        ShadowContentResolver media = shadowOf(game.getContentResolver());
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // Bytes written to media row 1 are caught in this stream; the first insert is expected to
        // get row 1.
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), copied);
        call(6069, picture.getPath(), "", "");
        // The copy runs off the main thread, so the test polls for callback id 40.
        waitFor(() -> !messages("40").isEmpty());
        assertEquals(1, lastMessage("40").getInt("status"));
        assertEquals("DCIM/" + game.getPackageName(),
                media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(3, copied.size());
        // A file that does not exist gives a second id 40 message with status 0.
        call(6069, new File(game.getCacheDir(), "missing.png").getPath(), "", "");
        waitFor(() -> messages("40").size() == 2);
        assertEquals(0, lastMessage("40").getInt("status"));
    }

    @Test
    public void toastPerformanceAndGlobalIntent() throws Exception {
        // The toast text comes from the array and shows once the looper is drained.
        call(6066, "", "", "[\"saved\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(Integer.parseInt(call(6054, "", "", "")) >= 0);
        assertTrue(new JSONObject(call(6055, "", "", "")).has("score"));
        // 6087 stores the value and 6086 reads it back.
        call(6087, "push_42", "", "");
        assertEquals("push_42", call(6086, "", "", ""));
    }

    private void pressBack() {
        // Down and up are both dispatched so the activity handles a full back press.
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the queue, so the checks follow the order the
        // activities were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static List<String> messages(String method) {
        // Matches the callback id as text in the raw log line.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.contains("\"method\":\"" + method + "\"")).collect(Collectors.toList());
    }

    /** The params of the last message to the engine with this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        // Filters by id first, so messages with other ids sent later do not get in the way.
        List<String> list = messages(method);
        assertFalse("no message " + method, list.isEmpty());
        String last = list.get(list.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        return new JSONObject(last.substring(prefix.length(), last.length() - 1)).getJSONObject("params");
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up after 20 seconds, draining the main looper and yielding in each round.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
