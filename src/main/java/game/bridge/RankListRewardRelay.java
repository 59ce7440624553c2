/*
 * Forwards a rank list reward callback to GameCallbacks.onRankListRewardResult, with 0 and the
 * value on success or the numeric error code and message on failure.
 */
package game.bridge;

import com.common.game.GameCallbacks;
import com.common.route.ranklist.IRanklistCallback;

class RankListRewardRelay implements IRanklistCallback {

    public void onSuccess(String value) {
        GameCallbacks.onRankListRewardResult(0, value);
    }

    // a non-numeric error code is reported as -1
    public void onFail(String errorCode, String errorMsg) {
        int errCode = -1;
        try {
            // For example "1002" gives 1002, while "E1" or null leaves -1.
            errCode = Integer.valueOf(errorCode);
        } catch (Exception e) {
        }
        GameCallbacks.onRankListRewardResult(errCode, errorMsg);
    }

}
