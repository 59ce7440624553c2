/*
 * Returns the login account id, or the device id when no account id is set; an empty account id
 * counts as unset.
 */
package ranklist;

import android.text.TextUtils;

import com.common.common.utils.DevicesUtils;

/** The player's id on the rank lists: the game's login account id once set, else the device id. */
public class RanklistUserHelper {

    public static String getUserId() {
        String accountId = DevicesUtils.getAccountId();
        return TextUtils.isEmpty(accountId) ? DevicesUtils.getDeviceId() : accountId;
    }
}
