/*
 * Holds three ActTemplate references and a flag in one shared instance that the setters and the
 * lifecycle callbacks write and the getters read, several getters being aliases for the same
 * field. A resumed activity becomes the top page, reusing the current or home template when it
 * wraps the same Activity. A destroyed activity clears every reference that wraps it. setHomeAct
 * and setCurrentAct also move the top page, so a page registered before its first resume is
 * already on top. The fields are volatile so other threads see the latest write, but no lock ties
 * updates across fields together.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.common.act.v2.template.ActTemplate;

/**
 * Knows the app's activities: the home act (the launch activity running the welcome flow), the
 * current act (the game activity's helper), the page on top, and whether the GDPR flow applies.
 * Its lifecycle callbacks, registered by the app, follow the top page and drop finished activities.
 */
public class ActManager {

    private static final ActManager instance = new ActManager();

    private volatile ActTemplate homeAct;
    private volatile ActTemplate currentAct;
    private volatile ActTemplate topAct;
    private volatile boolean gdpr;

    /**
     * Only resume and destroy matter here; the other callbacks are empty because the top page
     * changes on resume alone.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Reusing the registered template keeps getTopAct() == getCurrentAct() true while the
            // game activity is on top.
            topAct = templateOf(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compared by identity, so only the very Activity instance that was destroyed is
            // dropped; each field is checked on its own since one activity can be home, current
            // and top at once.
            if (homeAct != null && homeAct.getAct() == activity) {
                homeAct = null;
            }
            if (currentAct != null && currentAct.getAct() == activity) {
                currentAct = null;
            }
            if (topAct != null && topAct.getAct() == activity) {
                topAct = null;
            }
        }
    };

    public static ActManager getInstance() {
        return instance;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * The current act is tried before the home act; with neither matching, a new wrapper is built,
     * so two resumes of the same plain activity give two distinct templates.
     */
    private ActTemplate templateOf(Activity activity) {
        ActTemplate t = currentAct;
        if (t != null && t.getAct() == activity) {
            return t;
        }
        t = homeAct;
        if (t != null && t.getAct() == activity) {
            return t;
        }
        return new ActTemplate(activity);
    }

    public ActTemplate getHomeAct() {
        return homeAct;
    }

    /** The launch activity registers itself when it is created; it is then the page on top. */
    public void setHomeAct(ActTemplate homeAct) {
        this.homeAct = homeAct;
        // Null clears the home act but leaves the top page as it was; that is cleared only by the
        // activity's destroy or replaced by a later resume or setter.
        if (homeAct != null) {
            topAct = homeAct;
        }
    }

    /** The page on top (the last resumed activity still alive). */
    public ActTemplate getTopAct() {
        return topAct;
    }

    public ActTemplate getTopPage() {
        return getTopAct();
    }

    /** The game activity's helper. */
    public ActTemplate getCurrentAct() {
        return currentAct;
    }

    public void setCurrentAct(ActTemplate currentAct) {
        this.currentAct = currentAct;
        if (currentAct != null) {
            topAct = currentAct;
        }
    }

    public ActTemplate getCurrentActivity() {
        return getCurrentAct();
    }

    public ActTemplate getCurrentHelper() {
        return getCurrentAct();
    }

    public ActTemplate getCurrentActHelper() {
        return getCurrentAct();
    }

    public ActTemplate getActProvider() {
        return getCurrentAct();
    }

    public boolean isGdpr() {
        return gdpr;
    }

    public void setGdpr(boolean gdpr) {
        this.gdpr = gdpr;
    }
}
