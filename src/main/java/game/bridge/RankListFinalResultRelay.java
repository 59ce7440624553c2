/*
 * Forwards a rank list callback to GameCallbacks.onRankListFinalResult: success reports code 0
 * with the value, failure reports the parsed code with the message.
 */
package game.bridge;

import com.common.game.GameCallbacks;
import com.common.route.ranklist.IRanklistCallback;

class RankListFinalResultRelay implements IRanklistCallback {

    public void onSuccess(String value) {
        GameCallbacks.onRankListFinalResult(0, value);
    }

    // a non-numeric error code is reported as -1
    public void onFail(String errorCode, String errorMsg) {
        int errCode = -1;
        try {
            // A null or out-of-int-range code also throws here and keeps -1.
            errCode = Integer.valueOf(errorCode);
        } catch (Exception e) {
        }
        GameCallbacks.onRankListFinalResult(errCode, errorMsg);
    }

}
