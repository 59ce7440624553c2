/*
 * Runs the app's start as a host would and prints what happens instead of asserting. Two local
 * servers take the place of the config and statistics hosts through system properties set before
 * the test. The test waits for the start project, launches StartAct and builds every activity it
 * starts in turn. It ends by printing an online parameter, how many parameter and ad-config
 * requests the config server received, and the ids of the events the statistics server stored
 * after a forced send.
 */
package com.wellaria.animals.monster.master.mashup;

import android.app.Activity;
import android.content.Intent;

import com.common.tasker.Await;
import com.common.tasks.AppTasks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (not one of the tests): does the host's part of starting the app. Robolectric creates
 * the app from the manifest; this launches the launcher activity, follows each activity it starts and
 * prints the app's log and the activities it saw. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** The config replacement server, with the online parameters and the ad configuration it serves. */
    private static configserver.ConfigServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // The server is filled with online parameters, a time zone and an ad configuration before
        // the app's hosts are pointed at it.
        server = configserver.ConfigServer.start();
        server.setOnlineConfig("{\"ShareUrl\":\"https://share.example/mashup\",\"ForceUpgrade\":\"0\"}");
        server.setTimeZone("+00:00");
        server.setAdConfig("{\"code\":\"1000\",\"appId\":\"mashup\",\"cfgVer\":\"1\",\"rotaSpaceTime\":600}");
        // Sets the property before the app reads its hosts, so its config fetches go to this
        // server.
        System.setProperty(config.ConfigHosts.PROPERTY, server.baseUrl());
        // the statistics replacement server (events, user info, UATT), keyed as the app decrypts UATT answers
        statsServer = statsserver.StatsServer.start(KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        // Routes the app's statistics traffic to the local statistics server in the same way.
        System.setProperty(app.install.StatHosts.PROPERTY, statsServer.baseUrl());
    }

    /** The statistics replacement server: it stores the events and user info the app sends. */
    private static statsserver.StatsServer statsServer;

    @Test
    public void start() {
        // the app's start task project runs to its end (its main-thread tasks wait for the main looper)
        Await.until(AppTasks.getAppProject()::isFinished);
        // the app's log from its start so far, then every line as it comes
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + "/" + item.tag + ": " + item.msg);
        }
        // From here on, each new log line is echoed to standard output as it is written, after the
        // backlog above has been printed.
        ShadowLog.stream = System.out;
        Activity start = Robolectric.buildActivity(StartAct.class).setup().get();
        System.out.println("== activity: " + start.getClass().getName());
        // the welcome task project hands over to the game (its last task may end on a worker thread)
        Await.until(() -> start.isFinishing());
        Activity act = start;
        Intent next;
        // Follows the chain of started activities until one starts nothing; each call consumes the
        // intent it returns.
        while ((next = Shadows.shadowOf(act).getNextStartedActivity()) != null) {
            // The intent carries only a class name, and Robolectric needs the class itself to
            // build the activity.
            Class<? extends Activity> cls = activityClass(next);
            act = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("== activity: " + act.getClass().getName());
        }
        // the online parameters the app loaded at its start from the config server, as the game reads them
        Await.until(config.AppConfigFacade::isConfigLoaded);
        System.out.println("== online parameter ShareUrl: " + com.common.common.BaseActHelper.getOnlineConfigParams("ShareUrl"));
        // Request kinds are told apart by URL fragment: lines containing scVer count as parameter
        // requests, and lines containing getAdzCfg.do count as ad-config requests.
        System.out.println("== config server: " + server.requests().stream().filter(r -> r.contains("scVer")).count()
                + " parameter request(s), " + server.requests().stream().filter(r -> r.contains("getAdzCfg.do")).count()
                + " ad config request(s); ad config in force from app " + com.raltevex.sdk.AdSdkManager.getInstance().appId);
        // the events queued since the start go out to the statistics server
        app.install.NDStatisticHelper.sendPending();
        Await.until(() -> !statsServer.events().isEmpty());
        for (org.json.JSONObject event : statsServer.events()) {
            System.out.println("== statistics event: " + event.optString("_event_id"));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An intent naming a class that cannot be loaded ends the run with an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
