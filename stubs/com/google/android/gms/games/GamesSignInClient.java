// Stand-in for Google Play Games services v2 (com.google.android.gms:play-services-games-v2): no player
// is signed in until a test signs one in (GamesSignInClient.signInForTest); scores and achievements are
// kept in memory. No network, no UI.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    static volatile Player player;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(player != null));
    }

    /** The sign-in page: "not signed in" unless a test has signed a player in. */
    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /** For tests: the player who is signed in (null: nobody). */
    public static void signInForTest(String playerId, String displayName) {
        player = playerId == null ? null : new Player(playerId, displayName);
    }
}
