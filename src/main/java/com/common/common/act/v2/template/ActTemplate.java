/*
 * Wraps one Activity, fixed at construction, and answers the finishing and destroyed questions for
 * it.
 */
package com.common.common.act.v2.template;

import android.app.Activity;

/**
 * An activity as the framework sees it: the launch (home) activity, the game activity's helper or
 * whatever page is on top.
 */
public class ActTemplate {

    private final Activity act;

    public ActTemplate(Activity act) {
        this.act = act;
    }

    public Activity getAct() {
        return act;
    }

    /**
     * A null activity counts as finishing and as destroyed, so callers can treat a missing page as
     * gone.
     */
    public boolean isFinishing() {
        return act == null || act.isFinishing();
    }

    public boolean isDestroyed() {
        return act == null || act.isDestroyed();
    }
}
