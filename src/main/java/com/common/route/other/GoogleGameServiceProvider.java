/*
 * Declares the game-service operations. init takes the host activity. The rest cover sign-in and
 * sign-out, account state and player info, leaderboard scores and pages, and achievements. Sign-in
 * results arrive through GameServiceSignInCallback.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

import base.C2dSoundPlayer;

/** Game-service route (Play Games: sign-in, leaderboards, achievements). */
public interface GoogleGameServiceProvider extends C2dSoundPlayer {

    void init(Activity activity);

    void signIn(GameServiceSignInCallback callback);

    void signOut();

    /** 1 when a player is signed in, else 0. */
    int getAccountStatus();

    String getUserInfo();

    void updateScore(String leaderboardId, int score);

    void showLeaderboards(String leaderboardId, int timeSpan);

    /** mode 1: increment an incremental achievement by step; otherwise unlock it. */
    void unlockAchievements(int mode, String achievementId, int step);

    void showAchievements();

    boolean getShowAchievementsEntrance();

    /**
     * onActivityResult and onResume are where the host activity forwards its own lifecycle calls
     * of the same names.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();
}
