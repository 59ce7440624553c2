/*
 * Logs each verify-code redeem outcome and forwards it to GameCallbacks.onRedeemVerifyCodeResult,
 * sending the string "1" with the data on success, or the error code and message on failure.
 */
package game.bridge;

import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.redeem.RedeemCallback;

class RedeemVerifyCodeCallback implements RedeemCallback {

    @Override
    public void onSuccess(String value) {
        LogUtil.logInfo("GameBridgeHelper","redeemVerifyCodeStatic---onSuccess---data:"+value);
        GameCallbacks.onRedeemVerifyCodeResult("1", value);
    }

    @Override
    public void onFail(String errCode, String message) {
        LogUtil.logInfo("GameBridgeHelper","redeemVerifyCodeStatic---onFail---code:"+errCode+",msg:"+message);
        // errCode reaches the callback unchanged as a string, with no numeric conversion or
        // default.
        GameCallbacks.onRedeemVerifyCodeResult(errCode, message);
    }
}
