// Stand-in for Google Play Games services v2 (com.google.android.gms:play-services-games-v2): no player
// is signed in until a test signs one in (GamesSignInClient.signInForTest); scores and achievements are
// kept in memory. No network, no UI.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {

    /** achievement id → steps (an unlocked one counts as unlocked with -1). */
    public static final Map<String, Integer> achievements = new ConcurrentHashMap<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        achievements.put(achievementId, -1);
    }

    public void increment(String achievementId, int steps) {
        // Steps add up with no total here, so increments never unlock an achievement; the SDK
        // unlocks it once its total steps are reached.
        achievements.merge(achievementId, steps, (a, b) -> a < 0 ? a : a + b);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
