/*
 * Answers, through one eager singleton, whether a consent request may skip its launch timeout, by
 * checking that ActManager holds no home act.
 */
package com.common.common.act.v2;

/** Questions about the launch state that other parts ask. */
public class ActHelper {

    private static final ActHelper instance = new ActHelper();

    public static ActHelper getInstance() {
        return instance;
    }

    /**
     * A consent request made outside the welcome flow (no home act is waiting for it) needs no
     * timeout to keep the launch going.
     */
    public boolean shouldSkipTimeout() {
        return ActManager.getInstance().getHomeAct() == null;
    }
}
