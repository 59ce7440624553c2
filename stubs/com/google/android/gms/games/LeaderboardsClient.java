// Stand-in for Google Play Games services v2 (com.google.android.gms:play-services-games-v2): no player
// is signed in until a test signs one in (GamesSignInClient.signInForTest); scores and achievements are
// kept in memory. No network, no UI.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {

    /** leaderboard id → the best score submitted. */
    public static final Map<String, Long> scores = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the larger score for every leaderboard; the SDK follows each leaderboard's own
        // sort order.
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan, int collection) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId).putExtra("timeSpan", timeSpan));
    }
}
