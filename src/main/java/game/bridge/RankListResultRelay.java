/*
 * Forwards a rank list callback to GameCallbacks.onRankListResult, reporting 0 and the value on
 * success, or the parsed error code and message on failure.
 */
package game.bridge;

import com.common.game.GameCallbacks;
import com.common.route.ranklist.IRanklistCallback;

class RankListResultRelay implements IRanklistCallback {

    public void onSuccess(String value) {
        GameCallbacks.onRankListResult(0, value);
    }

    // a non-numeric error code is reported as -1
    public void onFail(String errorCode, String errorMsg) {
        int errCode = -1;
        try {
            // A leading sign parses, but surrounding whitespace throws and keeps -1.
            errCode = Integer.valueOf(errorCode);
        } catch (Exception e) {
        }
        GameCallbacks.onRankListResult(errCode, errorMsg);
    }
}
