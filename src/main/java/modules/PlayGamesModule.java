/*
 * Connects the game to Play Games and keeps the signed-in player in one shared field. Every change
 * to that field that sets a player goes through refresh. Refresh asks the sign-in client silently
 * (init, onResume) or interactively (signIn), then loads the current player and reports to an
 * optional callback. Score, leaderboard and achievement calls read the field and do nothing
 * without a player or a current activity. signOut and a reconnect result clear it, and signOut
 * also stops onResume from restoring the player until signIn runs again.
 */
package modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.common.UserAppHelper;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnFailureListener;

import org.json.JSONObject;

/**
 * The game service over Google Play Games: sign-in, the player's info, leaderboards and
 * achievements. Scores and achievements go out only for a signed-in player; the leaderboard and
 * achievement pages are Play Games' own.
 */
public class PlayGamesModule implements GoogleGameServiceProvider {

    /**
     * Request code for the leaderboard and achievement pages; onActivityResult acts only on
     * results carrying this code.
     */
    static final int REQUEST_CODE = 9010;
    /** Play Games' result when the player signed out on its pages. */
    static final int RESULT_RECONNECT_REQUIRED = 10001;

    /**
     * The current player, or null when the game counts the player as signed out; written from task
     * listeners, read by the other calls.
     */
    private volatile Player player;

    /** Set by signOut; the silent check on resume is skipped until the next sign-in. */
    private volatile boolean signedOut;

    /**
     * Play Games clients and pages need an Activity, so any other current context counts as none.
     */
    private static Activity activity() {
        Context context = UserAppHelper.getInstance().getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * With signIn true the client may show its sign-in UI; with false it only checks the existing
     * state. An unauthenticated result clears the player; every failure reports code 0. On success
     * a second task loads the player, so the callback hears once, after both tasks.
     */
    private void refresh(Activity activity, GameServiceSignInCallback callback, boolean signIn) {
        if (activity == null) {
            if (callback != null) {
                callback.onSignInFailed(0, "no activity");
            }
            return;
        }
        // Shared by both tasks; String.valueOf turns a null exception message into the text "null"
        // rather than passing null on.
        OnFailureListener failed = e -> {
            if (callback != null) {
                callback.onSignInFailed(0, String.valueOf(e.getMessage()));
            }
        };
        (signIn ? PlayGames.getGamesSignInClient(activity).signIn()
                : PlayGames.getGamesSignInClient(activity).isAuthenticated()).addOnSuccessListener(result -> {
            if (!result.isAuthenticated()) {
                player = null;
                if (callback != null) {
                    callback.onSignInFailed(0, "not signed in");
                }
                return;
            }
            // The field takes whatever comes back, so a null player leaves the game signed out and
            // is reported as a failure.
            PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnSuccessListener(current -> {
                player = current;
                if (callback != null) {
                    if (current == null) {
                        callback.onSignInFailed(0, "no player");
                    } else {
                        callback.onSignInSuccess(getUserInfo());
                    }
                }
            }).addOnFailureListener(failed);
        }).addOnFailureListener(failed);
    }

    @Override
    public void init(Activity activity) {
        // The SDK must be initialized before any Play Games client is used; the silent check then
        // restores a player from an earlier session without UI.
        PlayGamesSdk.initialize(activity);
        refresh(activity, null, false);
    }

    @Override
    public void signIn(GameServiceSignInCallback callback) {
        // Cleared first so the resume checks work again after this sign-in, whatever its result.
        signedOut = false;
        refresh(activity(), callback, true);
    }

    /** Play Games keeps the player signed in; the game treats the player as signed out until the next sign-in. */
    @Override
    public void signOut() {
        signedOut = true;
        player = null;
    }

    @Override
    public int getAccountStatus() {
        // Status codes: 1 for a known player, 0 otherwise.
        return player != null ? 1 : 0;
    }

    @Override
    public String getUserInfo() {
        // Read once into a local so a concurrent signOut can't null the field between the check
        // and the getters.
        Player current = player;
        if (current == null) {
            return "";
        }
        try {
            // The result looks like {"playerId":…,"displayName":…}; an empty string stands for no
            // player or a JSON error.
            return new JSONObject().put("playerId", current.getPlayerId())
                    .put("displayName", current.getDisplayName()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void updateScore(String leaderboardId, int score) {
        Activity activity = activity();
        if (player != null && activity != null) {
            PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
        }
    }

    @Override
    public void showLeaderboards(String leaderboardId, int timeSpan) {
        Activity activity = activity();
        if (player != null && activity != null) {
            // The time span is passed on from the game unchanged, and 0 goes in as the collection
            // argument.
            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId, timeSpan, 0)
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, REQUEST_CODE));
        }
    }

    @Override
    public void unlockAchievements(int mode, String achievementId, int step) {
        Activity activity = activity();
        if (player == null || activity == null) {
            return;
        }
        // Mode 1 adds step to an incremental achievement; any other mode unlocks it outright and
        // ignores step.
        if (mode == 1) {
            PlayGames.getAchievementsClient(activity).increment(achievementId, step);
        } else {
            PlayGames.getAchievementsClient(activity).unlock(achievementId);
        }
    }

    @Override
    public void showAchievements() {
        Activity activity = activity();
        if (player != null && activity != null) {
            PlayGames.getAchievementsClient(activity).getAchievementsIntent()
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, REQUEST_CODE));
        }
    }

    @Override
    public boolean getShowAchievementsEntrance() {
        return player != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result on return from Play Games' pages means the player signed out there, so the
        // player is dropped until a later refresh finds one.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_RECONNECT_REQUIRED) {
            player = null;
        }
    }

    @Override
    public void onResume() {
        Activity activity = activity();
        // A silent re-check on each resume picks up a sign-in or sign-out made outside the game;
        // it is skipped after signOut.
        if (activity != null && !signedOut) {
            refresh(activity, null, false);
        }
    }
}
