/*
 * Passes each result string unchanged to the static GameCallbacks.onSensitiveCheckDone and keeps
 * no state.
 */
package com.common.game;

/**
 * Hands the result of a sensitive-word check to the game.
 */
public class SensitiveInfoResultCallback {

    public void onResult(String result) {
        GameCallbacks.onSensitiveCheckDone(result);
    }
}
