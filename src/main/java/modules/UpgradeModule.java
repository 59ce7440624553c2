/*
 * All entry points share query, which asks Play's app update manager for the update state and
 * keeps one volatile flag for "update available". The flag is refreshed at init, on the welcome
 * screen and before each dialog, while checkShowUpdateEntrance only reads it. The follow-up
 * runnable runs after success and failure alike, so after a failure it sees the last known value.
 */
package modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CommonUtils;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IInAppUpgradeCallback;
import com.common.route.upgrade.InAppUpgradeProvider;
import com.common.route.upgrade.UpgradeProvider;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.wellaria.animals.monster.master.mashup.R;

/**
 * App updates over Play's in-app update information: whether the store has a newer version (asked
 * at the welcome screen and on each check), the update entrance, and the update window, whose
 * "update" button opens the app's store page. With the online ForceUpgrade 1 and UpgradeColse 0
 * the window can't be closed.
 */
public class UpgradeModule implements UpgradeProvider, ForeignUpgradeProvider, InAppUpgradeProvider {

    /**
     * False until a query succeeds; a failed query keeps the previous value.
     */
    private volatile boolean available;

    /**
     * The follow-up runs after either outcome, so dialogs and callbacks always get their turn even
     * when the store can't be reached.
     */
    private void query(Context context, Runnable then) {
        AppUpdateManagerFactory.create(context).getAppUpdateInfo().addOnSuccessListener(info -> {
            available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            if (then != null) {
                then.run();
            }
        }).addOnFailureListener(e -> {
            if (then != null) {
                then.run();
            }
        });
    }

    @Override
    public void onWelcomeLoadConfig() {
        query(UserAppHelper.getAppContext(), null);
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        return available;
    }

    @Override
    public void showConfigDialog(Context context) {
        if (context instanceof Activity) {
            query(context, () -> {
                if (available) {
                    show((Activity) context);
                }
            });
        }
    }

    @Override
    public void showClickDialog() {
        Context context = UserAppHelper.getInstance().getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        query(activity, () -> {
            if (available) {
                show(activity);
            } else {
                // Without an update the player gets a short "latest version" toast instead of the
                // window.
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.upgrade_latest, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private static void show(Activity activity) {
        // Forced only when ForceUpgrade is 1 and UpgradeColse is 0; a missing or unparseable value
        // is read as 0, so by default the window can be closed.
        boolean force = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("ForceUpgrade"), 0) == 1
                && CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("UpgradeColse"), 0) == 0;
        activity.runOnUiThread(() -> {
            // A forced window ignores back and outside taps and has no "later" button; the update
            // button still closes it after opening the store page.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.upgrade_title)
                    .setMessage(R.string.upgrade_message)
                    .setCancelable(!force)
                    .setPositiveButton(R.string.upgrade_now, (dialog, which) -> AppDetailJumper.jumpToSelfDetail(activity));
            if (!force) {
                builder.setNegativeButton(R.string.upgrade_later, null);
            }
            builder.show();
        });
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void init(Context context) {
        query(context, null);
    }

    @Override
    public void checkUpgradeInfo(IInAppUpgradeCallback callback) {
        // Reports 1 for an update and 0 otherwise, including a failed query with no earlier
        // success.
        query(UserAppHelper.getAppContext(), () -> callback.onQuestSuccess(available ? 1 : 0));
    }
}
