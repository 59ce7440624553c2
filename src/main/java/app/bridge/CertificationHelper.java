/*
 * Answers certification checks from two stored SharedPreferences flags and, when asked to, shows a
 * dialog for a name and an ID number on the current activity. certify checks the entry through
 * ageOf and stores the flags only on success, so later checks skip the dialog.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.certification.CertificationResultCallback;

import java.util.Calendar;

/**
 * Real-name certification: the user gives a name and an 18-character resident ID number. The
 * number's check character and birth date are checked, and the result (certified, adult) is kept
 * on the device.
 */
public class CertificationHelper {

    private static final String KEY_CERTIFIED = "certification_done";
    private static final String KEY_ADULT = "certification_adult";
    /**
     * One weight for each of the first 17 digits; their weighted sum modulo 11 selects the check
     * character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the sum modulo 11: a remainder of 0 requires '1', and a remainder of 2 requires
     * 'X'.
     */
    private static final String CHECK_CHARS = "10X98765432";

    /**
     * Answers the kept state; when the user is not certified and show is true, the certification
     * dialog asks first. A cancelled or invalid entry answers (false, false).
     */
    public static void checkCertification(Context context, boolean show, CertificationResultCallback callback) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // Once certified, the stored result is the answer even when show is false, and the dialog
        // never appears again.
        if (prefs.getBoolean(KEY_CERTIFIED, false)) {
            callback.onResult(true, prefs.getBoolean(KEY_ADULT, false));
            return;
        }
        Context host = UserAppHelper.getInstance().getContext();
        // The dialog needs a live Activity; a context that is not an Activity, or one that is
        // finishing, answers (false, false), the same as a refusal.
        if (!show || !(host instanceof Activity) || ((Activity) host).isFinishing()) {
            callback.onResult(false, false);
            return;
        }
        final EditText name = new EditText(host);
        name.setHint(text(host, "certification_name_hint"));
        final EditText idNumber = new EditText(host);
        idNumber.setHint(text(host, "certification_id_hint"));
        LinearLayout fields = new LinearLayout(host);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(name);
        fields.addView(idNumber);
        new AlertDialog.Builder(host)
                .setTitle(text(host, "certification_title"))
                .setView(fields)
                .setCancelable(false)
                .setPositiveButton(text(host, "certification_confirm"), (dialog, which) -> {
                    int age = certify(name.getText().toString(), idNumber.getText().toString());
                    // Ages 0 to 17 still certify and answer (true, false); only an invalid entry
                    // shows the toast.
                    if (age < 0) {
                        UserApp.showToastInThread(UserApp.curApp(), text(UserApp.curApp(), "certification_invalid"), false);
                    }
                    callback.onResult(age >= 0, age >= 18);
                })
                .setNegativeButton(text(host, "cancel"), (dialog, which) -> callback.onResult(false, false))
                .show();
    }

    /** Keeps a valid certification and gives the user's age; -1 when the name or number is not valid. */
    static int certify(String name, String idNumber) {
        int age = ageOf(idNumber, Calendar.getInstance());
        // A name that is null or only whitespace fails even when the number is valid, and nothing
        // is stored.
        if (TextUtils.isEmpty(name == null ? null : name.trim()) || age < 0) {
            return -1;
        }
        SharedPreferencesUtil.getInstance().setBoolean(KEY_CERTIFIED, true);
        SharedPreferencesUtil.getInstance().setBoolean(KEY_ADULT, age >= 18);
        return age;
    }

    /** The age on the given day of the holder of an 18-character ID number, or -1 for an invalid number. */
    static int ageOf(String idNumber, Calendar today) {
        // The number must be exactly 17 digits followed by a digit or an X in either case;
        // anything else, such as a 15-character number, fails.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        // If the weighted products add up to 90, then 90 % 11 is 2, and the last character must be
        // X or x.
        if (Character.toUpperCase(idNumber.charAt(17)) != CHECK_CHARS.charAt(sum % 11)) {
            return -1;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int month = Integer.parseInt(idNumber.substring(10, 12));
        int day = Integer.parseInt(idNumber.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Non-lenient, so month 13, February 30 or month 00 throw in getTimeInMillis instead of
        // rolling over, and the number fails.
        birth.setLenient(false);
        // clear() zeroes the time fields and puts the birth at midnight, so a birth date of today
        // is not after today and gives age 0.
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
        if (birth.after(today)) {
            return -1;
        }
        int age = today.get(Calendar.YEAR) - year;
        // One year is taken off while this year's birthday is still ahead: a year difference of 18
        // with today one day before the birthday gives 17, so the user is not yet adult.
        if (today.get(Calendar.MONTH) + 1 < month
                || (today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
