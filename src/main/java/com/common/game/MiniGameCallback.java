/*
 * A single callback whose default does nothing, so implementors need no override.
 */
package com.common.game;

/** Told whether a mini game was opened; the callers keep the default, which does nothing. */
public interface MiniGameCallback {

    default void onLaunchResult(boolean launched) {
    }
}
