/*
 * Static entry points for Google game services features (sign-in, achievements, leaderboards and
 * account state) that forward each call to a GoogleGameServiceProvider. Each method looks up the
 * provider through ServiceLocator on every call and keeps no state, so a provider registered later
 * is picked up by the next call. When none is found, void methods do nothing and the getters
 * return "", false or 0.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;

import locator.ServiceLocator;

/**
 * google game services
 *
 */

public class GoogleGameServiceHelper {

	
	public static void signOut() {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signOut();
        }
	}
	
	public static void unlockAchievements(int mode, String packagename, int delay_time) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.unlockAchievements(mode, packagename, delay_time);
        }
	}
	
	public static void showAchievements(){
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showAchievements();
        }
	}
	
	/**
	 * Hands the activity to the provider. Nothing here checks that init ran before the other
	 * methods, so any required order is left to the provider.
	 */
	public static void init(Activity activity) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.init(activity);
        }
	}
	
	/**
	 * The empty string is returned only when no provider is found; the provider's own return
	 * value, including null, is passed back as is.
	 */
	public static String getUserInfo() {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        String result = "";
        if (provider != null) {
            result = provider.getUserInfo();
        }
		return result;
	}
	
	public static boolean getShowAchievementsEntrance() {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        boolean result = false;
        if (provider != null) {
            result = provider.getShowAchievementsEntrance();
        }
		return result;
	}	
	
	/**
	 * 0 means no provider was found, which is also a value a provider could return, so callers
	 * cannot tell the two apart.
	 */
	public static int getAccountStatus() {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        int result = 0;
        if (provider != null) {
            result = provider.getAccountStatus();
        }
		return result;
	}	
	
	public static void updateScore(String leaderboard_id, int score) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.updateScore(leaderboard_id, score);
        }
	}
	
	/**
	 * Relays an activity result to the provider unchanged. With no provider, the result is dropped
	 * and nothing else reacts to it here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	/**
	 * When no provider is found the callback is never invoked, so a caller waiting on it gets no
	 * answer.
	 */
	public static void signIn(GameServiceSignInCallback callback) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signIn(callback);
        }
	}
	
	public static void showLeaderboards(String leaderboard_id, int score) {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showLeaderboards(leaderboard_id, score);
        }
	}
	
	public static void onResume() {
		GoogleGameServiceProvider provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onResume();
        }
	}
	
}
