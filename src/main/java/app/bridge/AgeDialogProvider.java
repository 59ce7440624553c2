/*
 * Shows a two-button age dialog, stores the choice in SharedPreferences, and then tells the
 * AgeOptionListener followed by the caller's ShowAgeCallBack. getAgeValue reads the stored choice,
 * so once a choice is stored, showAge answers at once without a dialog.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.common.common.BaseActHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

/**
 * The app's age dialog (registered as the AgeProvider at start). It asks once, and only while the
 * online parameter "age_control" turns the age control on ("1" or "2"); the choice is kept.
 */
public class AgeDialogProvider implements AgeProvider {

    /**
     * Preference key for the stored choice; an empty stored value means the user has not been
     * asked yet.
     */
    private static final String KEY_AGE = "age_value";
    static final String AGE_ABOVE_13 = "1";
    static final String AGE_BELOW_13 = "2";

    private AgeOptionListener optionListener;

    @Override
    public void setAgeOptionListener(AgeOptionListener listener) {
        this.optionListener = listener;
    }

    @Override
    public void showAge(Activity context, String entrance, ShowAgeCallBack showAgeCallBack) {
        // Any value other than "1" or "2", including an empty one, counts as age control off.
        String control = BaseActHelper.getOnlineConfigParams("age_control");
        boolean controlOn = AGE_ABOVE_13.equals(control) || AGE_BELOW_13.equals(control);
        // A null or finishing activity, age control off, or an existing stored choice each answer
        // false at once, and no dialog is shown.
        if (context == null || context.isFinishing() || !controlOn || !getAgeValue().isEmpty()) {
            showAgeCallBack.ageFinish(entrance, false);
            return;
        }
        // The dialog cannot be cancelled, so only a button closes it, and the callback hears true
        // exactly once through choose.
        new AlertDialog.Builder(context)
                .setTitle(text(context, "age_title"))
                .setCancelable(false)
                .setPositiveButton(text(context, "age_above_13"), (d, w) -> choose(AGE_ABOVE_13, entrance, showAgeCallBack))
                .setNegativeButton(text(context, "age_below_13"), (d, w) -> choose(AGE_BELOW_13, entrance, showAgeCallBack))
                .show();
    }

    private void choose(String age, String entrance, ShowAgeCallBack callBack) {
        // The choice is stored first, so a listener or callback that calls getAgeValue already
        // sees the new value.
        SharedPreferencesUtil.getInstance().setString(KEY_AGE, age);
        if (optionListener != null) {
            optionListener.onAgeSelected(age);
        }
        callBack.ageFinish(entrance, true);
    }

    @Override
    public String getAgeValue() {
        return SharedPreferencesUtil.getInstance().getString(KEY_AGE, "");
    }

    /**
     * The name must exist as a string resource: otherwise getIdentifier returns 0 and getString
     * throws Resources.NotFoundException.
     */
    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
