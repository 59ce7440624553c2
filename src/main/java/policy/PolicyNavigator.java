/*
 * Stores the user's agreement as the boolean "policy_agreed" in SharedPreferencesUtil.
 * isShowPolicy, isGranted and enterConfirmPage read that flag, and revoke clears it.
 * enterConfirmPage must run, and the user must agree, before the flag is set. The policy and terms
 * pages use a URL from PrefsHelper when it is one, and otherwise a bundled asset page in a dialog.
 */
package policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.common.common.Channel;
import com.common.common.PrefsHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * The privacy policy: on a Chinese store's channel the user confirms it once, on the launch
 * activity, before the game starts; the policy and terms pages open from the game.
 */
public class PolicyNavigator {

    private static final String TAG = "PolicyNavigator";
    private static final String KEY_AGREED = "policy_agreed";

    /** A named channel that is not one of the oversea stores. */
    public static boolean isChinaChannel() {
        // An empty channel counts as not China. Any channel string containing the Google, Samsung
        // or Amazon name does too.
        String channel = ChannelUtil.getInstance().getChannel();
        return !TextUtils.isEmpty(channel) && !channel.contains(Channel.GOOGLE)
                && !channel.contains(Channel.SAMSUNG) && !channel.contains(Channel.AMAZON);
    }

    /** True while the confirm page still has to be shown. */
    public static boolean isShowPolicy(Context context) {
        // The context is not read. Only the channel and the stored flag decide.
        return isChinaChannel() && !SharedPreferencesUtil.getInstance().getBoolean(KEY_AGREED, false);
    }

    /** True when the user's data may be used: the policy needs no confirmation here, or it was confirmed. */
    public static boolean isGranted() {
        // This is never false outside a China channel, whatever the flag says.
        return !isChinaChannel() || SharedPreferencesUtil.getInstance().getBoolean(KEY_AGREED, false);
    }

    /**
     * Shows the confirm page when it is needed; the delegate hears onComplete(1, ...) once the user
     * agreed or when no page is needed. Refusing closes the launch activity.
     */
    public static void enterConfirmPage(final Activity act, final PrivacyDelegate delegate) {
        // A null activity is treated like a channel that needs no page: the delegate gets
        // onComplete(1, "granted") at once.
        if (act == null || !isShowPolicy(act)) {
            delegate.onComplete(1, "granted");
            return;
        }
        Log.d(TAG, "show the privacy confirm page");
        // The dialog cannot be cancelled, so only the two buttons close it.
        new AlertDialog.Builder(act)
                .setTitle(text(act, "policy_title"))
                .setMessage(text(act, "policy_message"))
                .setCancelable(false)
                .setPositiveButton(text(act, "policy_agree"), (dialog, which) -> {
                    // The flag is saved before the delegate is told, so a check made inside
                    // onComplete already sees it as agreed.
                    SharedPreferencesUtil.getInstance().setBoolean(KEY_AGREED, true);
                    delegate.onComplete(1, "agree");
                })
                .setNegativeButton(text(act, "policy_disagree"), (dialog, which) -> act.finish())
                .show();
    }

    public static void gotoPrivacyPolicyStatic(Activity act) {
        // The URL comes from the "PrivacyPolicyUrl" key in PrefsHelper. When it is empty, the
        // bundled "privacy.html" page is shown instead.
        open(act, PrefsHelper.getString("PrivacyPolicyUrl", ""), "privacy.html");
    }

    public static void gotoTermsServiceStatic(Activity act) {
        open(act, PrefsHelper.getString("TermsServiceUrl", ""), "agreement.html");
    }

    /** A web address opens in the browser; without one, the bundled page shows in a web view. */
    private static void open(Activity act, String url, String assetPage) {
        if (act == null) {
            return;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        WebView page = new WebView(act);
        page.loadUrl("file:///android_asset/" + assetPage);
        new AlertDialog.Builder(act).setView(page).setPositiveButton(android.R.string.ok, null).show();
    }

    private static String text(Context context, String name) {
        // The string is found by resource name in the app's own package, so the dialog's texts
        // must exist as string resources with these names.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** The user withdraws the consent: the confirm page shows again on the next start. */
    public static void revoke() {
        // Clearing the flag makes isShowPolicy true again, and isGranted false again, on a China
        // channel.
        SharedPreferencesUtil.getInstance().setBoolean(KEY_AGREED, false);
    }
}
