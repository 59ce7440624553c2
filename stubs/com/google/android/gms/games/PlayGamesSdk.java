// Stand-in for Google Play Games services v2 (com.google.android.gms:play-services-games-v2): no player
// is signed in until a test signs one in (GamesSignInClient.signInForTest); scores and achievements are
// kept in memory. No network, no UI.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    /**
     * Does nothing here; the SDK sets itself up for the app.
     */
    public static void initialize(Context context) {
    }
}
