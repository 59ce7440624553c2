/*
 * Drives the game's bridge actions against the real app in Robolectric with the game activity
 * built and on screen, one test per group of app services. Each test sends an action code through
 * call, which returns the synchronous answer as a string, and checks the asynchronous replies
 * recorded under a numeric tag with next and sent. A local config server is started once for the
 * whole class, and its online parameters feed the network, announcement and download tests.
 * Several tests turn on a library test hook and turn it off again in a finally block, so that
 * later tests see the default state.
 */
package game.bridge;

import static game.bridge.BridgeTestSupport.call;
import static game.bridge.BridgeTestSupport.next;
import static game.bridge.BridgeTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.common.common.FeatureSettings;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.AppBuildConfig;
import com.common.game.GameActHelper;
import com.common.tasker.Await;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;

/**
 * The app services the game reaches through its bridge entry (GameActHelper → GameBridgeHelper5,
 * actions 7xxx), in the running app with the game activity on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeHelper5Test {

    /**
     * One server is shared by every test in the class; its URL reaches the app only through the
     * system property set at start-up.
     */
    private static ConfigServer config;
    /**
     * Rebuilt before every test, so each test starts from a fresh activity whose start-up has
     * already run.
     */
    private GameAct game;

    /**
     * GameNetConfig and Announcement are put in as JSON text, not as nested objects, so the app
     * has to parse those parameter values itself. The network test traces them: netGroup "eu", the
     * "arena" CDN override, the default CDN for any other game, and the arena business under
     * "default".
     */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        config = ConfigServer.start();
        config.setOnlineConfig(new JSONObject()
                .put("GameNetConfig", new JSONObject().put("netGroup", "eu").put("defaultCdn", "cdn.example")
                        .put("cdn", new JSONObject().put("arena", "arena-cdn.example"))
                        .put("biz", new JSONObject().put("arena", new JSONObject()
                                .put("default", new JSONObject().put("domain", "arena.example").put("ip", "10.0.0.7")))).toString())
                .put("ZipDownloadUrl", "https://cdn.example/res_156.zip")
                .put("Announcement", "{\"id\":\"a1\",\"title\":\"Maintenance\",\"content\":\"Back at 3\"}").toString());
        // The property has to be set before any activity starts, because the app takes its config
        // host from it; this is why the class-level hook runs ahead of every @Before.
        System.setProperty(ConfigHosts.PROPERTY, config.baseUrl());
    }

    @AfterClass
    public static void stopConfigServer() {
        // The property is cleared before the server stops, so nothing that runs later in the same
        // JVM picks up a dead URL.
        System.clearProperty(ConfigHosts.PROPERTY);
        config.stop();
    }

    @Before
    public void startTheGame() throws Exception {
        // setup() takes the activity through create, start and resume, so any service the activity
        // builds on launch, such as the sound checked at the end, already exists when a test
        // begins.
        game = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Checks the plain getters: package name, version name "1.56", version code "156", a channel
     * string starting with "google", and a channel JSON holding both flag keys.
     */
    @Test
    public void appVersionChannelAndDebugInfo() throws Exception {
        assertEquals(app().getPackageName(), call(7002, null));
        assertEquals("1.56", call(7004, null));
        assertEquals("156", call(7006, null));
        assertTrue(call(7024, null).startsWith("google"));
        JSONObject channel = new JSONObject(call(7028, null));
        assertTrue(channel.has("chnlFlag") && channel.has("chnl2Flag"));
        assertEquals("0", call(7020, null));

        // 7030 takes its value either as the first string argument or as the first element of the
        // JSON-array argument, and 7031 reads back whatever was stored last, so this sequence
        // moves it from "0" to "1" and back.
        call(7030, "1", null, null);
        assertEquals("1", call(7031, null));
        call(7030, null, null, "[0]");
        assertEquals("0", call(7031, null));
        // a code with no case gives ""
        assertEquals("", call(7206, null));
    }

    @Test
    public void previousVersionIsTheOneBeforeTheLastUpdate() throws Exception {
        // first run: nothing before this version
        assertEquals("", call(7014, null));
        // the app was 1.50 when it last ran; now it runs as 1.56
        UserApp.curApp().setSharePrefParamValue("lastVerSp", "1.50");
        // The first call after the stored version changes gives the old one.
        assertEquals("1.50", call(7014, null));
        // A second call still gives "1.50", even though the stored key now holds 1.56, so the
        // previous version has to be kept apart from the key.
        assertEquals("1.50", call(7014, null));
        assertEquals("1.56", UserApp.curApp().getSharePrefParamValue("lastVerSp", ""));
    }

    @Test
    public void exitDialogClipboardAndVibration() throws Exception {
        // The dialog is posted to the main looper, so the looper is idled before the latest dialog
        // is checked.
        call(7034, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The copied text can be read back in two ways, through the system clipboard and through
        // action 7198, and both must give the same string.
        call(7037, "code ABC", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("code ABC", call(7198, null));

        // VIBRATE is granted before vibrating, so the checks below test the duration and not a
        // missing permission.
        shadowOf(app()).grantPermissions(Manifest.permission.VIBRATE);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // 150 ms at level "0" is long enough to pass through unchanged.
        call(7038, "150", "0", null);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        // a too short request is raised by its level: 40 + 10 per level
        call(7038, null, null, "[10, 2]");
        // A 10 ms request at level 2 falls below the floor of 40 + 10·2 = 60 ms, so 60 ms is used.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void localKeyValueStores() throws Exception {
        // apply() writes the in-memory preferences at once, so the bridge sees them right away
        // even though the disk write runs later.
        app().getSharedPreferences("save1", Context.MODE_PRIVATE).edit()
                .putInt("coins", 20).putString("name", "Rex").putBoolean("sound", true).apply();
        // 7043 dumps every entry of the named preferences file as one JSON object, whatever the
        // value types.
        JSONObject all = new JSONObject(call(7043, "save1", null, null));
        assertEquals(20, all.getInt("coins"));
        assertEquals("Rex", all.getString("name"));
        // The second array element is itself JSON text listing keys, so the quotes are escaped
        // twice; only "coins" and "sound" come back, giving length 2 and leaving out "name".
        JSONObject some = new JSONObject(call(7044, null, null, "[\"save1\", \"[\\\"coins\\\",\\\"sound\\\"]\"]"));
        assertEquals(2, some.length());
        assertTrue(some.getBoolean("sound"));

        // the engine's SQLite store
        assertNull(call(7045, "coins", null, null));
        // The database is made by hand with a "data" table of key/value text so the bridge reads a
        // store it did not make; before this step the same lookup returned null.
        File db = app().getDatabasePath(gameutil.SqliteDataHelper.DB_NAME);
        db.getParentFile().mkdirs();
        try (SQLiteDatabase write = SQLiteDatabase.openOrCreateDatabase(db, null)) {
            write.execSQL("CREATE TABLE data (key TEXT PRIMARY KEY, value TEXT)");
            write.execSQL("INSERT INTO data (key, value) VALUES (?, ?)", new Object[]{"coins", "35"});
            // A key with a single quote checks that the lookup still matches it exactly rather
            // than breaking on the quote.
            write.execSQL("INSERT INTO data (key, value) VALUES (?, ?)", new Object[]{"it's", "quoted"});
        }
        assertEquals("35", call(7045, "coins", null, null));
        assertEquals("quoted", call(7045, null, null, "[\"it's\"]"));
        // 7046 takes a JSON array of keys and answers with a JSON object; keys with no row, such
        // as "none", are left out instead of mapped to null.
        JSONObject values = new JSONObject(call(7046, "[\"coins\", \"it's\", \"none\"]"));
        assertEquals("35", values.getString("coins"));
        assertFalse(values.has("none"));
        // An empty key gives null, the same as a key that is not in the table.
        assertNull(call(7045, "", null, null));
    }

    @Test
    public void firstSceneLoadedStartsTheGameOnce() throws Exception {
        // The flag has to start false here so that the change made by 7047 can be seen.
        assertFalse(GameActHelper.isFirstSenceLoadEnd);
        // Action 1009 reaches the game bridge before the first scene loads; the login count is
        // taken after it so that only the reply caused by 7047 is counted.
        GameActHelper.callGameBridgeParam(1009, "");
        int logins = sent("1").size();
        // The announcement comes from the online parameters, so the test waits until they have
        // loaded before the scene-loaded action.
        Await.until(AppConfigFacade::isConfigLoaded);
        call(7047, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActHelper.isFirstSenceLoadEnd);
        assertTrue(FeatureSettings.getInstance().isInGame());
        // the account provider's in-game start tells the game its player is logged in
        assertEquals(logins + 1, sent("1").size());
        // the announcement of the online parameters shows once the game is in
        assertEquals("Maintenance", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // A second scene-loaded call leaves the flag set; the login and announcement checks above
        // count only the first call.
        call(7047, null);
        assertTrue(GameActHelper.isFirstSenceLoadEnd);
    }

    @Test
    public void moreGamesAndMiniGames() throws Exception {
        // 7049 gives "1" while the two mini-game queries give "0".
        assertEquals("1", call(7049, null));
        assertEquals("0", call(7177, null));
        assertEquals("0", call(7175, null));
        // 7176 opens a store page for the package it is given; the page's data string has to name
        // that package.
        call(7176, "com.example.puzzle", null, null);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains("com.example.puzzle"));
    }

    @Test
    public void gameNetworkDomainsAndResources() throws Exception {
        // The domain lookups read the loaded online parameters, so they are only asked for once
        // the config has loaded.
        Await.until(AppConfigFacade::isConfigLoaded);
        assertEquals("eu", call(7052, null));
        assertEquals("arena-cdn.example", call(7054, "arena", null, null));
        // "puzzle" has no entry of its own under cdn, so the defaultCdn value is returned.
        assertEquals("cdn.example", call(7054, "puzzle", null, null));
        // an empty business is looked up as "default"
        assertEquals("arena.example", call(7055, "arena", "", null));
        // The IP lookup takes the same game/business pair, here given as a JSON array, and returns
        // the "ip" beside the domain.
        assertEquals("10.0.0.7", call(7056, null, null, "[\"arena\", \"default\"]"));
        assertEquals("https://cdn.example/res_156.zip", call(7068, null));
    }

    @Test
    public void gameResourceSettingsAndUnzip() throws Exception {
        // 7060 gives "1" only once a marker file named from the app key plus "_pocoTest" exists in
        // APP_TOOLS on external storage.
        assertEquals("0", call(7060, null));
        File marker = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/"
                + CommonUtil.getAppKey(AppBuildConfig.DEFAULT.name, UserApp.curApp()) + "_pocoTest");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        assertEquals("1", call(7060, null));

        // The array is read as account, second value and server; the account is the first element
        // and the server the third.
        call(7061, "[\"acc-9\", \"g2\", \"s5\"]");
        assertEquals("acc-9", DevicesUtils.getAccountId());
        assertEquals("s5", DevicesUtils.getServerId());
        call(7062, "2.3.1", null, null);
        assertEquals("2.3.1", DevicesUtils.getResourceVersion());
        // A library name that cannot be found gives "0".
        assertEquals("0", call(7071, "no_such_lib", null, null));

        // A one-entry zip is built in the cache dir so the unzip action has real input to work on.
        File zip = new File(app().getCacheDir(), "levels.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("level1.json"));
            out.write("{\"boss\":1}".getBytes("UTF-8"));
            out.closeEntry();
        }
        File dir = new File(app().getFilesDir(), "levels");
        assertTrue(dir.mkdirs());
        // The unzip arguments are the zip path, the target directory and a mark; the reply under
        // tag 90 echoes the mark, gives code 1 and gives the folder the entries were written to as
        // info.
        call(7070, new org.json.JSONArray().put(zip.getPath()).put(dir.getPath()).put("pack1").toString());
        JSONObject result = next("90", 0);
        assertEquals(1, result.getInt("code"));
        assertEquals("pack1", result.getString("mark"));
        assertTrue(new File(result.getString("info"), "level1.json").isFile());
    }

    @Test
    public void shareAndAppIcon() throws Exception {
        // A text share wraps a SEND intent in a chooser; the content goes into EXTRA_TEXT, and a
        // reply under tag 84 reports platType 0.
        call(7079, "[\"Monsters\", \"Come and play\"]");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, sent("84").get(0).getInt("platType"));
        // an image share without an image path shares nothing
        call(7080, "[\"t\", \"c\", \"\", \"\"]");
        assertNull(shadowOf(game).getNextStartedActivity());

        // 7085 returns a file path, and the file there has to decode as a bitmap.
        String icon = call(7085, null);
        assertNotNull(BitmapFactory.decodeFile(icon));
    }

    @Test
    public void feedbackAndGameId() throws Exception {
        // The answer is "0" while no app can take the mail intent.
        assertEquals("0", call(7086, null));
        Intent mail = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL);
        // The package manager only lists the activity once it has an intent filter carrying both
        // categories; the check below confirms it resolves before the bridge is asked again.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.mail", "Inbox"));
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.mail", "Inbox"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_APP_EMAIL); addCategory(Intent.CATEGORY_DEFAULT); }});
        assertFalse(app().getPackageManager().queryIntentActivities(mail, 0).isEmpty());
        assertEquals("1", call(7086, null));
        call(7087, null);
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_EMAIL));
        // The game info is stored unparsed under feedback_game_info in the "feedback" preferences.
        call(7088, "{\"level\":12}", null, null);
        assertEquals("{\"level\":12}", UserAppHelper.getAppContext().getSharedPreferences("feedback", Context.MODE_PRIVATE).getString("feedback_game_info", null));

        call(7089, "42", null, null);
        assertEquals("42", UserApp.curApp().getSharePrefParamValue("GameID", ""));
        // A game ID of "0" is ignored, so the stored ID stays "42".
        call(7089, "0", null, null);
        assertEquals("42", UserApp.curApp().getSharePrefParamValue("GameID", ""));
    }

    @Test
    public void updatePromptsAndState() throws Exception {
        // With no update available, 7105 gives "0" and the state reply under tag 126 gives state 0
        // with no close button.
        assertEquals("0", call(7105, null));
        call(7203, null);
        JSONObject state = next("126", 0);
        assertEquals(0, state.getInt("state"));
        assertEquals(0, state.getInt("showCloseBtn"));

        // Offering version 157, one above the app's 156, and then rerunning the welcome config
        // step makes an update available to 7105.
        com.google.android.play.core.appupdate.AppUpdateManager.setAvailableVersionForTest(157);
        app.bridge.UpgradeHelper.onWelcomeLoadConfig();
        assertEquals("1", call(7105, null));
        call(7103, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store page for this app's own package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertTrue(store.getDataString().contains(app().getPackageName()));
        // Offering version 0 again takes the update away for later tests.
        com.google.android.play.core.appupdate.AppUpdateManager.setAvailableVersionForTest(0);
    }

    @Test
    public void ratingAndInAppReview() throws Exception {
        call(7120, null);
        assertEquals("comment", sent("92").get(0).getString("tag"));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details"));

        // The launch count is read before the call, so the check counts only the review flow
        // started by 7123.
        int before = com.google.android.play.core.review.ReviewManager.getLaunchCount();
        call(7123, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, com.google.android.play.core.review.ReviewManager.getLaunchCount());
    }

    @Test
    public void storageSpaceCheckWarnsWhenLow() throws Exception {
        File files = app().getFilesDir();
        // The files directory is reported as 1000 blocks with 10 free and 10 available, about 1%
        // left, which is low enough for 7205 to show its warning dialog.
        org.robolectric.shadows.ShadowStatFs.registerStats(files, 1000, 10, 10);
        call(7205, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launcherIconSwitches() throws Exception {
        PackageManager pm = app().getPackageManager();
        // The icon name passed to 7207 is used as a component name under the package, so
        // "app_icon_alt" enables that alias and disables ".app_icon".
        ComponentName alt = new ComponentName(app(), app().getPackageName() + ".app_icon_alt");
        ComponentName main = new ComponentName(app(), app().getPackageName() + ".app_icon");
        call(7207, "app_icon_alt", null, null);
        JSONObject result = next("127", 0);
        assertEquals(1, result.getInt("state"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alt));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

        // An unknown icon name gives a second 127 reply with state 0 and an errorMsg starting with
        // ICON_NOT_FOUND, instead of changing the components.
        call(7207, "winter", null, null);
        result = next("127", 1);
        assertEquals(0, result.getInt("state"));
        assertTrue(result.getString("errorMsg").startsWith("ICON_NOT_FOUND"));
    }

    @Test
    public void notificationsLocalPushAndInAppMessages() throws Exception {
        // 7126 follows the POST_NOTIFICATIONS grant: "0" before it and "1" after.
        assertEquals("0", call(7126, null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("1", call(7126, null));
        assertEquals("1", call(7137, null));

        long before = System.currentTimeMillis();
        // The delay is in seconds: 3600 s becomes an alarm at least 3,600,000 ms after the time
        // taken just before the call.
        call(7135, "{\"id\":\"energy\",\"title\":\"Energy full\",\"content\":\"Come back\",\"delay\":3600}", null, null);
        android.app.AlarmManager alarms = (android.app.AlarmManager) UserAppHelper.getAppContext().getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 3600_000L);
        // Sending the alarm's PendingIntent by hand delivers the push at once, and idling the
        // looper lets the notification be posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) UserAppHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(android.app.Notification.EXTRA_TITLE));

        // A second push is scheduled so that the clear-all below has a pending alarm and a shown
        // notification to remove.
        call(7135, "{\"id\":\"chest\",\"title\":\"Chest\",\"content\":\"Open it\",\"delay\":60}", null, null);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        // an empty id in the JSON clears every local push
        call(7136, null, null, "[\"\"]");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        call(7202, null);
        // With the in-app trigger suppressed, the event is only logged with a "(suppressed)"
        // suffix.
        call(7138, "level_up", null, null);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FIAM-StandIn").stream()
                .anyMatch(l -> l.msg.equals("trigger level_up (suppressed)")));
        // 7139 with "true" switches the same event to a plain trigger log line.
        call(7139, "true", null, null);
        call(7138, "level_up", null, null);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FIAM-StandIn").stream()
                .anyMatch(l -> l.msg.equals("trigger level_up")));
    }

    @Test
    public void desktopWidgetShowsTheGamesInfo() throws Exception {
        android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(app());
        // 7168 follows whether pinning a widget is supported.
        assertEquals("0", call(7168, null));
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        assertEquals("1", call(7168, null));
        // 7169 gives "1" while no widget of this provider exists and "0" once one has been
        // created.
        assertEquals("1", call(7169, null));

        int id = shadowOf(widgets).createWidget(modules.GameWidgetProvider.class,
                com.wellaria.animals.monster.master.mashup.R.layout.game_widget);
        assertEquals("0", call(7169, null));
        // 7170 pushes its content text into the widget_content view of every placed widget, so the
        // created widget shows it.
        call(7170, "{\"title\":\"Daily\",\"content\":\"3 quests left\"}", null, null);
        android.widget.TextView content = shadowOf(widgets).getViewFor(id)
                .findViewById(com.wellaria.animals.monster.master.mashup.R.id.widget_content);
        assertEquals("3 quests left", content.getText().toString());
    }

    @Test
    public void exceptionReportsAndGameLog() throws Exception {
        java.util.List<String> reported = new java.util.ArrayList<>();
        // The recorder takes the place of the crash-report provider in the locator and records the
        // names of the methods called on it, so the test can check the calls without a real
        // reporting backend.
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.bugly.BuglyProvider.class,
                Await.recorder(com.common.route.statistic.bugly.BuglyProvider.class, reported));
        // The exception array holds a number, a type, a message, a stack trace and a boolean; 7067
        // adds one key/value extra.
        call(7066, "[1, \"NullRef\", \"boss null\", \"at Boss.Update\", false]");
        call(7067, "level", "12", null);
        assertTrue(reported.contains("reportException"));
        assertTrue(reported.contains("setExceptionExtrasFromGameStatic"));

        File log = new File(app().getFilesDir(), "game.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("boss spawned".getBytes("UTF-8"));
        }
        // collecting is on in this build: the log goes up to the object storage
        assertEquals("1", call(7072, null));
        // The upload takes the log path and a name; the copy is stored as "<name>_game.log" under
        // oss/gamelog/<package>/<device id>.
        call(7073, null, null, new org.json.JSONArray().put(log.getPath()).put("crash").toString());
        // Waiting for the reply under tag 93 makes sure the upload has finished before the file is
        // looked for.
        next("93", 0);
        assertTrue(new File(app().getFilesDir(), "oss/gamelog/" + app().getPackageName() + "/"
                + DevicesUtils.getDeviceId() + "/crash_game.log").isFile());
    }

    @Test
    public void attributionAndInviteLinks() throws Exception {
        // The arguments are activity id, invite code and sender name; they fill c, deep_link_value
        // and deep_link_sub1 in that order.
        call(7209, "[\"act1\", \"CODE9\", \"Ann\"]");
        JSONObject link = next("129", 0);
        assertEquals("act1", link.getString("activityId"));
        // made from the manifest's OneLink template
        assertEquals("https://mashup.onelink.me/AbCd?pid=af_app_invites&c=act1&deep_link_value=CODE9&deep_link_sub1=Ann",
                link.getString("url"));
        // 7208 gives the same URL at once for the same arguments, and "" when there are none.
        assertEquals(link.getString("url"), call(7208, "[\"act1\", \"CODE9\", \"Ann\"]"));
        assertEquals("", call(7208, null));
        assertNotNull(call(7215, null));
        assertNotNull(call(7173, null));
    }

    @Test
    public void playGamesSignInScoresAndAchievements() throws Exception {
        // Signing in before any player is available gives code 0 under tag 118 and leaves 7099 at
        // "0".
        assertEquals("0", call(7099, null));
        call(7095, null);
        assertEquals(0, next("118", 0).getInt("code"));
        // From here the sign-in hook reports player "p1"; the finally block resets it so that no
        // other test finds a player signed in.
        com.google.android.gms.games.GamesSignInClient.signInForTest("p1", "Ann");
        try {
            call(7095, null);
            JSONObject signIn = next("118", 1);
            assertEquals(1, signIn.getInt("code"));
            // The sign-in message is JSON text held inside the reply, so it is parsed a second
            // time to reach playerId.
            assertEquals("p1", new JSONObject(signIn.getString("message")).getString("playerId"));
            assertEquals("1", call(7099, null));
            call(7094, null);
            assertTrue(next("38", 0).getString("userInfo").contains("Ann"));

            // The score is sent as a string and stored as a long for that leaderboard once the
            // main looper has run.
            call(7097, "board1", "420", null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Long.valueOf(420), com.google.android.gms.games.LeaderboardsClient.scores.get("board1"));
            // The achievement array gives a type, the id and a count; "ach1" ends up with 3.
            call(7100, "[1, \"ach1\", 3]");
            assertEquals(Integer.valueOf(3), com.google.android.gms.games.AchievementsClient.achievements.get("ach1"));
            assertEquals("1", call(7102, null));
            call(7101, null);
            // The achievements page is started for a result, which lets the test return a result
            // code to the game below.
            Intent achievements = shadowOf(game).getNextStartedActivityForResult().intent;
            assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.getAction());
            // the player signed out on Play Games' own page
            shadowOf(game).receiveResult(achievements, 10001, null);
            assertEquals("0", call(7099, null));

            // Signing in again still works because the hook still has a player; 7096 then signs
            // out and both status queries drop to "0".
            call(7095, null);
            assertEquals(1, next("118", 2).getInt("code"));
            call(7096, null);
            assertEquals("0", call(7099, null));
            assertEquals("0", call(7102, null));
            // back in the game, the player stays signed out until the next sign-in
            new android.app.Instrumentation().callActivityOnResume(game);
            assertEquals("0", call(7099, null));
        } finally {
            com.google.android.gms.games.GamesSignInClient.signInForTest(null, null);
        }
    }

    @Test
    public void qrCodesAreMadeForTheGame() throws Exception {
        // The arguments are the text and a size; the returned PNG is 240 pixels wide.
        String path = call(7124, "[\"https://mashup.example/invite\", 240]");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(240, bounds.outWidth);
        call(7125, "[\"https://mashup.example/invite\", 240]");
        // The asynchronous form gives its path under tag 42, and for the same text and size it is
        // the same file.
        assertEquals(path, next("42", 0).getString("path"));
        // nothing to encode
        assertEquals("", call(7124, "[\"\", 240]"));
    }

    @Test
    public void microphoneLevelOnceThePlayerAllowsIt() throws Exception {
        // The microphone feature is switched on, so a "0" from 7149 and 7151 can only come from
        // the missing permission.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        assertEquals("0", call(7149, null));
        assertEquals("0", call(7151, null));
        call(7150, null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission result is delivered to the activity by hand; the bridge then replies
        // under tag 119 with result true.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(next("119", 0).getBoolean("result"));
        assertEquals("1", call(7149, null));

        // a steady tone of amplitude 1000 is 60 dB
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every sample is 1000, so the level is 20·log10(1000) = 60 dB.
                java.util.Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        try {
            assertEquals("1", call(7151, null));
            // The level comes from a background read, so it is polled until it reaches 60.
            Await.until(() -> "60".equals(call(7153, null)));
            assertEquals("1", call(7152, null));
            // After 7152 stops recording, the level reads "0".
            assertEquals("0", call(7153, null));
        } finally {
            org.robolectric.shadows.ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void bluetoothTalksWithTheDeviceItConnectsTo() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager)
                app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.setName("Mashup phone");
        assertEquals("Mashup phone", call(7163, null));
        assertEquals("", call(7155, null));
        // an index with no device found
        call(7158, "0", null, null);
        assertEquals("", call(7155, null));

        call(7156, null);
        assertTrue(adapter.isDiscovering());
        android.bluetooth.BluetoothDevice pad = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pad).setName("Game pad");
        // The ACTION_FOUND broadcast adds the pad to the found list; idling lets the receiver run
        // before index 0 is picked.
        app().sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, pad));
        shadowOf(Looper.getMainLooper()).idle();
        call(7158, null, null, "[0]");
        // Connecting runs in the background, so the name is polled; discovery has to be stopped by
        // then.
        Await.until(() -> "Game pad".equals(call(7155, null)));
        assertFalse(adapter.isDiscovering());

        // The connected socket is read from the provider's private field so the test can drive
        // both ends of the stream.
        android.bluetooth.BluetoothSocket socket = org.robolectric.util.ReflectionHelpers.getField(
                locator.ServiceLocator.getInstance().getProvider(com.common.route.bluetooth.BlueToothProvider.class), "socket");
        // The two numbers are written as raw bytes, and exactly those two bytes come out of the
        // socket's output sink.
        assertEquals("1", call(7160, "[104, 105]"));
        byte[] out = new byte[2];
        assertEquals(2, shadowOf(socket).getOutputStreamSink().read(out));
        assertEquals("hi", new String(out, "UTF-8"));
        shadowOf(socket).getInputStreamFeeder().write("ok!".getBytes("UTF-8"));
        StringBuilder got = new StringBuilder();
        // Each read can return only part of the input, so the chunks are added up until all three
        // characters have arrived.
        Await.until(() -> got.append(call(7161, "0", null, null)).length() >= 3);
        assertEquals("ok!", got.toString());

        // After disconnecting, the name is "" and a write gives "0".
        call(7162, null);
        assertEquals("", call(7155, null));
        assertEquals("0", call(7160, "[1]"));
    }

    @Test
    public void assetPacksDownloadForTheGame() throws Exception {
        // Asking for a pack that does not exist gives PACK_UNAVAILABLE under tag 78, and before a
        // download the path query gives "".
        call(7182, "winter_pack", null, null);
        assertEquals(com.google.android.play.core.assetpacks.model.AssetPackErrorCode.PACK_UNAVAILABLE,
                next("78", 0).getInt("errorCode"));
        assertEquals("", call(7183, "levels_pack", null, null));

        // A pack holding level1.json is registered; the two status queries give "2" and "0" before
        // it is fetched.
        com.google.android.play.core.assetpacks.AssetPackManager.addPackForTest("levels_pack",
                java.util.Collections.singletonMap("level1.json", "{}".getBytes("UTF-8")));
        assertEquals("2", call(7184, "levels_pack", null, null));
        assertEquals("0", call(7185, "levels_pack", null, null));
        call(7182, null, null, "[\"levels_pack\"]");
        // The completion reply under tag 77 gives the folder the pack was unpacked into; the path
        // query then returns that folder and the second status becomes "2".
        JSONObject done = next("77", 0);
        assertTrue(new File(done.getString("assetPath"), "level1.json").isFile());
        assertEquals(done.getString("assetPath"), call(7183, "levels_pack", null, null));
        assertEquals("2", call(7185, "levels_pack", null, null));
    }

    @Test
    public void watchLinkSendsAndReceives() throws Exception {
        // With no watch paired, the link reports state 0 under tag 107; after pairing, a second
        // query reports state 1.
        call(7192, null);
        assertEquals(0, next("107", 0).getInt("state"));
        com.google.android.gms.wearable.Wearable.pairWatch("watch-1");
        try {
            call(7192, null);
            assertEquals(1, next("107", 1).getInt("state"));
            call(7193, null);
            // The text is sent as UTF-8 bytes; tag 111 gives code 1 and the first sent message
            // carries the same bytes.
            call(7194, "score 120", null, null);
            assertEquals(1, next("111", 0).getInt("code"));
            assertEquals("score 120", new String(com.google.android.gms.wearable.Wearable.sentMessages().get(0).data, "UTF-8"));
            // A message on the "/game/message" path from the watch reaches the game under tag 108.
            com.google.android.gms.wearable.Wearable.sendFromWatch("watch-1", "/game/message", "steps 900".getBytes("UTF-8"));
            assertEquals("steps 900", next("108", 0).getString("msg"));

            File save = new File(app().getFilesDir(), "save.dat");
            try (FileOutputStream out = new FileOutputStream(save)) {
                out.write(new byte[100]);
            }
            // A file transfer of a 100-byte file reports code 1 under tag 112.
            call(7195, save.getPath(), null, null);
            assertEquals(1, next("112", 0).getInt("code"));
        } finally {
            com.google.android.gms.wearable.Wearable.unpairAll();
        }
    }

    @Test
    public void soundEffectsPlayOnTheSoundTheGameActivityMade() throws Exception {
        // the game activity's start made the sound: nothing else set it up
        assertEquals("1.0", call(7112, null));
        File boom = new File(app().getCacheDir(), "boom.ogg");
        try (FileOutputStream out = new FileOutputStream(boom)) {
            out.write(new byte[]{1, 2, 3});
        }
        call(7108, boom.getPath(), null, null);
        String stream = call(7106, boom.getPath(), "false", null);
        assertNotEquals("-1", stream);
        // The SoundPool is read from the sound object that the activity made, to check that the
        // played path went through that same pool.
        android.media.SoundPool pool = org.robolectric.util.ReflectionHelpers.getField(GameActHelper.sC2dSound, "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(boom.getPath()));
        // 7113 sets the volume to 0.5 and 7119 puts it back to the 1.0 it had at start.
        call(7113, "0.5", null, null);
        assertEquals("0.5", call(7112, null));
        call(7119, null);
        assertEquals("1.0", call(7112, null));
    }
}
