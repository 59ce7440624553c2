/*
 * Logs each off-code redeem outcome and forwards it to GameCallbacks.onRedeemOffCodeResult, with
 * the string "1" and the data on success, or the error code and message on failure.
 */
package game.bridge;

import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.redeem.RedeemCallback;

class RedeemOffCodeCallback implements RedeemCallback {

    @Override
    public void onSuccess(String value) {
        LogUtil.logInfo("GameBridgeHelper","redeemOffCodeStatic---onSuccess---data:"+value);
        GameCallbacks.onRedeemOffCodeResult("1", value);
    }

    @Override
    public void onFail(String errorCode, String message) {
        LogUtil.logInfo("GameBridgeHelper","redeemOffCodeStatic---onFail---code:"+errorCode+",msg:"+message);
        // The code is passed on as a string without parsing, so it may be null or non-numeric.
        GameCallbacks.onRedeemOffCodeResult(errorCode, message);
    }

}
