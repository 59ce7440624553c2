// Stand-in for Google Play Games services v2 (com.google.android.gms:play-services-games-v2): no player
// is signed in until a test signs one in (GamesSignInClient.signInForTest); scores and achievements are
// kept in memory. No network, no UI.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    private static final GamesSignInClient signIn = new GamesSignInClient();
    private static final PlayersClient players = new PlayersClient();
    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private static final AchievementsClient achievements = new AchievementsClient();

    private PlayGames() {
    }

    /**
     * Ignores the activity and returns one shared client, where the SDK makes a client for the
     * given activity.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return signIn;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return players;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return leaderboards;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return achievements;
    }
}
