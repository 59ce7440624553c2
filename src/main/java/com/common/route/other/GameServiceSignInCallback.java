/*
 * The result of a sign-in: a flag and message on failure, or the player's JSON on success.
 */
package com.common.route.other;

/** Result of a game-service (Play Games) sign-in. */
public interface GameServiceSignInCallback {

    void onSignInFailed(int flag, String msg);

    /** json: the signed-in player's info. */
    void onSignInSuccess(String json);
}
