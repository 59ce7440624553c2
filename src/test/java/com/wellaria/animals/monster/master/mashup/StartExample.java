package com.wellaria.animals.monster.master.mashup;

import android.app.Activity;
import android.content.Intent;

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

    @Test
    public void start() {
        // the app's log from its start so far, then every line as it comes
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Activity act = Robolectric.buildActivity(StartAct.class).setup().get();
        System.out.println("== activity: " + act.getClass().getName());
        Intent next;
        while ((next = Shadows.shadowOf(act).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = activityClass(next);
            act = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("== activity: " + act.getClass().getName());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
