/*
 * Routes numbered action codes from the game side to payment, purchase-event, gift and restore
 * calls, and turns each call's raw string arguments into the values those calls expect.
 * dispatchAction is the entry point. It picks a handler by code, and that handler reads positional
 * values from the JSON array string when that string is non-empty, or else falls back to the plain
 * string arguments. Each handler then logs its action code with the resolved values and calls
 * PayManagerTemplate or GivenGiftHelper, and results go back as strings, with booleans encoded as
 * "1" or "0". Two handlers register callbacks whose results go to GameCallbacks rather than being
 * returned, and the class holds no fields, so no state carries over between calls.
 */
package game.bridge;

import parser.JsonArgParser;

import config.AppConfigFacade;

import android.text.TextUtils;

import com.common.ad.PayManagerTemplate;
import com.common.common.UserApp;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.bridge.GivenGiftHelper;

public class GameBridgeHelper4 {

    /**
     * Handles action 5032 and returns nothing, so dispatchAction yields "" for this code. The
     * outcome arrives later through the callback, and only the success method is overridden here,
     * so only a success is forwarded to the game from this class.
     */
    public static void getExternalPurchaseResult() {
        // TAG is a final local so that the anonymous callback below can still read it when it runs
        // after this method has returned.
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5032, function = getExternalPurchaseResultStatic");
        PayManagerTemplate.getExternalPurchaseResultStatic(new ExternalPurchaseCallback() {
            @Override
            public void onExternalPurchaseSuccessCallBack(String orderId, String productId) {
                // The second value appears in the log under the label json, but it is the
                // productId parameter, and it is passed to GameCallbacks unchanged.
                LogUtil.log(TAG, "onExternalPurchaseSuccessCallBack orderId = " + orderId + " json = " + productId);
                GameCallbacks.handleExternalPurchaseSuccess(orderId, productId);
            }
        });
    }

    public static void jumpGameRecommend() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5033, function = jumpGameRecommendStatic");
        PayManagerTemplate.jumpGameRecommendStatic();
    }

    /**
     * A non-empty paramJson always takes priority. Its first element is read as a boolean,
     * defaulting to false when it is missing or cannot be converted, and param is then ignored.
     * Only when paramJson is null or empty is param parsed, again with false as the fallback. For
     * example, paramJson "[true]" gives true whatever param holds.
     */
    public static void showPayFailToast(String param, String paramJson) {
        final String TAG = "GameBridgeHelper";

        boolean isShow = false;
        if (!TextUtils.isEmpty(paramJson)) {
            JSONArray params = JsonArgParser.parseArray(paramJson);
            isShow = params.optBoolean(0, false);
        } else {
            isShow = JsonArgParser.parseBoolean(param, false);
        }

        LogUtil.log(TAG, "action = 5030, function = showPayFailToastStatic, isShow = " + isShow);
        PayManagerTemplate.showPayFailToastStatic(isShow);
    }

    public static void manageAllSubscription() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5020, function = manageAllSubscriptionStatic");
        PayManagerTemplate.manageAllSubscriptionStatic();
    }

    /**
     * When skuJson is non-empty, its first element replaces sku, and optString yields an empty
     * string if the array has no element at index 0.
     */
    public static String getProductInfo(String sku, String skuJson) {
        final String TAG = "GameBridgeHelper";

        if (!TextUtils.isEmpty(skuJson)) {
            JSONArray skus = JsonArgParser.parseArray(skuJson);
            sku = skus.optString(0);
        }

        LogUtil.log(TAG, "action = 5019, function = getProductInfoStatic, sku = " + sku);

        String productInfo = PayManagerTemplate.getProductInfoStatic(sku);
        // A null from the pay manager becomes an empty string, so action 5019 never passes null
        // back through dispatchAction.
        return productInfo == null ? "" : productInfo;
    }

    /**
     * Unlike showPayFailToast and showRestoreToast, this method has no JSON form: dispatchAction
     * passes only param, which is parsed with false as the fallback.
     */
    public static void showPayLoading(String param) {
        final String TAG = "GameBridgeHelper";
        boolean isShow = JsonArgParser.parseBoolean(param, false);
        LogUtil.log(TAG, "action = 5048, function = showPayLoadingStatic \uff0c isShow=" + isShow);
        PayManagerTemplate.showPayLoadingStatic(isShow);
    }

    /**
     * Returns the pay manager's string as it comes, with no null-to-empty substitution, unlike
     * getProductInfo.
     */
    public static String restoreProduct(String productID, String productIDJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(productIDJson)) {
            JSONArray productIDs = JsonArgParser.parseArray(productIDJson);
            productID = productIDs.optString(0);
        }
        LogUtil.log(TAG, "action = 5029, function = restoreProductStatic, productID = " + productID);
        return PayManagerTemplate.restoreProductStatic(productID);
    }

    /**
     * The boolean answer is encoded as "1" or "0" because dispatchAction returns only strings. The
     * same encoding is used for actions 5001, 5003, 5015, 5042 and 5043.
     */
    public static String isShowBuyPriceMoreThen30() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5023, function = isShowBuyPriceMoreThen30Static");
        return PayManagerTemplate.isShowBuyPriceMoreThen30Static() ? "1" : "0";
    }

    /**
     * The first element of a non-empty skuJson overrides the plain sku before the failure event is
     * reported.
     */
    public static void payFailEvent(String sku, String skuJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(skuJson)) {
            JSONArray skus = JsonArgParser.parseArray(skuJson);
            sku = skus.optString(0);
        }
        LogUtil.log(TAG, "action = 5028, function = payFailEventStatic, sku = " + sku);
        PayManagerTemplate.payFailEventStatic(sku);
    }

    /**
     * The gift list is not returned from this method. It reaches
     * GameCallbacks.handleGivenGiftResult when GivenGiftHelper invokes the callback, so
     * dispatchAction returns "" for 5013.
     */
    public static void getQryGivenGift() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5013, function = getQryGivenGiftStatic");
        GivenGiftHelper.queryGivenGift(new GetGivenGiftCallback() {
            @Override
            public void onGivenGiftCallback(List<Map<String, String>> list) {
                // The list of string maps is logged through its toString form before it is handed
                // on unchanged.
                LogUtil.log(TAG, "getQryGivenGift result = " + list);
                GameCallbacks.handleGivenGiftResult(list);
            }
        });
    }

    public static void getFailedOrdersByPlat() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5007, function = getFailedOrdersByPlatStatic");
        PayManagerTemplate.getFailedOrdersByPlatStatic();
    }

    /**
     * Passes the pay manager's string straight back, with no empty-string substitution.
     */
    public static String getAllFailedOrderID() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5038, function = getAllFailedOrderIDStatic");
        return PayManagerTemplate.getAllFailedOrderIDStatic();
    }

    /**
     * Single entry point that maps an action code to its handler. param and objParam are the first
     * and second plain arguments, and objParamJson is the array form; each handler decides which
     * of them it reads. ret starts as "", so codes whose handlers return nothing, and any code
     * without a case (such as 5047, 5049 or 5050), produce an empty string without an error.
     */
    public static String dispatchAction(int action, String param, String objParam, String objParamJson) {
        String ret = "";
        switch (action) {
            case 5001:
                ret = isSupportPay();
                break;
            case 5002:
                // Codes 5002, 5008 and 5026 reach handlers that only write a log line, so these
                // codes have no other effect.
                isSupportZhichiQian();
                break;
            case 5003:
                ret = hasUnFinishOrder(param, objParamJson);
                break;
            case 5004:
                newOrderInfoByGame(param, objParam, objParamJson);
                break;
            case 5005:
                newOrderInfoByStrongNetGame(param, objParam, objParamJson);
                break;
            case 5006:
                buySuccessCallBackFormUser(param, objParamJson);
                break;
            case 5007:
                getFailedOrdersByPlat();
                break;
            case 5008:
                getAllFailedOrders();
                break;
            case 5009:
                getFixOrdersByPlat();
                break;
            // Only the JSON form is passed for 5010; param and objParam are dropped for this code.
            case 5010:
                fixOrderResultByPlat(objParamJson);
                break;
            case 5011:
                getRefundProduct();
                break;
            case 5012:
                refundProductFinish(param, objParamJson);
                break;
            case 5013:
                getQryGivenGift();
                break;
            case 5014:
                upSendGivenGiftResult(param, objParamJson);
                break;
            case 5015:
                ret = isNeedResotre();
                break;
            case 5016:
                startRestore();
                break;
            case 5017:
                getSubscriptionResult(param, objParam, objParamJson);
                break;
            case 5018:
                loadProductInfo(param, objParamJson);
                break;
            case 5019:
                ret = getProductInfo(param, objParamJson);
                break;
            case 5020:
                manageAllSubscription();
                break;
            case 5021:
                manageSubscription(param, objParamJson);
                break;
            case 5022:
                ret = getZhifuCheckInterval();
                break;
            case 5023:
                ret = isShowBuyPriceMoreThen30();
                break;
            case 5024:
                payShowEvent(param, objParamJson);
                break;
            // objParam is passed in as buyProductEvent's action argument, which is a plain string
            // and unrelated to the numeric code switched on here.
            case 5025:
                buyProductEvent(param, objParam, objParamJson);
                break;
            case 5026:
                payEvent();
                break;
            case 5027:
                payClickEvent(param, objParamJson);
                break;
            case 5028:
                payFailEvent(param, objParamJson);
                break;
            case 5029:
                ret = restoreProduct(param, objParamJson);
                break;
            case 5030:
                showPayFailToast(param, objParamJson);
                break;
            case 5031:
                setBizInfoForStrongNetGame(param, objParamJson);
                break;
            case 5032:
                getExternalPurchaseResult();
                break;
            case 5033:
                jumpGameRecommend();
                break;
            case 5034:
                gameCenter();
                break;
            case 5035:
                queryOrderfromServer(param, objParam, objParamJson);
                break;
            case 5036:
                ret = buyProduct(param, objParamJson);
                break;
            case 5037:
                setPayStatus(param, objParam, objParamJson);
                break;
            case 5038:
                ret = getAllFailedOrderID();
                break;
            case 5039:
                ret = getAllUnFinishOrderID();
                break;
            case 5040:
                ret = getProductName(param, objParamJson);
                break;
            case 5041:
                ret = getPlatKey();
                break;
            case 5042:
                ret = supportMsgPay();
                break;
            case 5043:
                ret = queryUnFinishOrderFromServer();
                break;
            case 5044:
                ret = getPayVar();
                break;
            case 5045:
                ret = getServerStatus(param, objParamJson);
                break;
            case 5046:
                ret = getPayStatus();
                break;
            // For 5048 only param is passed; objParamJson is never consulted.
            case 5048:
                showPayLoading(param);
                break;
            case 5051:
                showRestoreToast(param, objParamJson);
                break;
        }
        return ret;
    }

    /**
     * Only writes a log line and calls nothing else, so action 5002 returns "" and has no effect
     * on payment state.
     */
    public static void isSupportZhichiQian() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "\u6682\u65e0\u6b64\u65b9\u6cd5\uff0caction = 5002\uff0cfunction = isSupportZhichiQianStatic");
    }

    /**
     * The first element of a non-empty orderIdJson replaces orderId before the success is reported
     * to the pay manager.
     */
    public static void buySuccessCallBackFormUser(String orderId, String orderIdJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(orderIdJson)) {
            JSONArray orderIds = JsonArgParser.parseArray(orderIdJson);
            orderId = orderIds.optString(0);
        }
        LogUtil.log(TAG, "action = 5006, function = buySuccessCallBackFormUserStatic, orderId = " + orderId);
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderId);
    }

    /**
     * Returns the pay manager's key string unchanged.
     */
    public static String getPlatKey() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5041, function = getPlatKeyStatic");
        return PayManagerTemplate.getPlatKeyStatic();
    }

    /**
     * When businessInfoJson is non-empty, its first element replaces the plain businessInfo, even
     * if the plain value was set.
     */
    public static void setBizInfoForStrongNetGame(String businessInfo, String businessInfoJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(businessInfoJson)) {
            JSONArray businessInfos = JsonArgParser.parseArray(businessInfoJson);
            businessInfo = businessInfos.optString(0);
        }
        LogUtil.log(TAG, "action = 5031, function = setBizInfoForStrongNetGameStatic, businessInfo = " + businessInfo);
        PayManagerTemplate.setBizInfoForStrongNetGameStatic(businessInfo);
    }

    /**
     * Follows the same rule as showPayFailToast: a non-empty paramJson wins and its first element
     * is read as a boolean, or else param is parsed, and false is the fallback on both paths.
     */
    public static void showRestoreToast(String param, String paramJson) {
        final String TAG = "GameBridgeHelper";

        boolean isShow = false;
        if (!TextUtils.isEmpty(paramJson)) {
            JSONArray params = JsonArgParser.parseArray(paramJson);
            isShow = params.optBoolean(0, false);
        } else {
            isShow = JsonArgParser.parseBoolean(param, false);
        }

        LogUtil.log(TAG, "action = 5051, function = showRestoreToastStatic, isShow = " + isShow);
        PayManagerTemplate.showRestoreToastStatic(isShow);
    }

    /**
     * Reads the interval from the config key spelled ZhifuCheckInerval, which must match the
     * stored key exactly, and returns it as decimal text.
     */
    public static String getZhifuCheckInterval() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5022, function = getZhifuCheckIntervalStatic");
        String result = "";
        // 30 is the value used whenever the config value cannot be parsed.
        int interval = 30;
        result = AppConfigFacade.getConfigValue("ZhifuCheckInerval");

        // Integer.valueOf throws NumberFormatException for null, empty, padded or non-numeric
        // text, such as "abc" or " 20". The catch then logs the raw value and falls back to 30.
        try {
            interval = Integer.valueOf(result);
        } catch (Exception e) {
            UserApp.LogE("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570ZhifuCheckInerval \u8f6cint \u5f02\u5e38 \uff1a" + result);
            interval = 30;
        }

        // This sets a lower bound only: any value of 5 or less, zero and negatives included,
        // becomes 5. For example, "3" returns "5" and "45" returns "45", and there is no upper
        // bound.
        if (interval <= 5)
            interval = 5;
        return String.valueOf(interval);
    }

    /**
     * The first element of a non-empty productIDJson replaces productID, and the pay manager's
     * string is returned unchanged.
     */
    public static String buyProduct(String productID, String productIDJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(productIDJson)) {
            JSONArray productIDs = JsonArgParser.parseArray(productIDJson);
            productID = productIDs.optString(0);
        }
        LogUtil.log(TAG, "action = 5036, function = buyProductStatic, productID = " + productID);
        return PayManagerTemplate.buyProductStatic(productID);
    }

    /**
     * The first element of a non-empty skuJson overrides the plain sku before the subscription
     * call.
     */
    public static void manageSubscription(String sku, String skuJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(skuJson)) {
            JSONArray skus = JsonArgParser.parseArray(skuJson);
            sku = skus.optString(0);
        }
        LogUtil.log(TAG, "action = 5021, function = manageSubscriptionStatic, sku = " + sku);
        PayManagerTemplate.manageSubscriptionStatic(sku);
    }

    /**
     * When eventJson is non-empty, two positional values, sku at index 0 and action at index 1,
     * both replace the plain arguments; a missing index becomes an empty string. Here action is a
     * string passed on, not the dispatch code.
     */
    public static void buyProductEvent(String sku, String action, String eventJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(eventJson)) {
            JSONArray event = JsonArgParser.parseArray(eventJson);
            sku = event.optString(0);
            action = event.optString(1);
        }
        LogUtil.log(TAG, "action = 5025, function = buyProductEventStatic, " +
                "sku = " + sku + ", " +
                "action = " + action);
        PayManagerTemplate.buyProductEventStatic(sku, action);
    }

    /**
     * String.valueOf turns whatever the pay manager returns for this order into text, because
     * dispatchAction can return only strings.
     */
    public static String getServerStatus(String orderID, String orderIDJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(orderIDJson)) {
            JSONArray orderIDs = JsonArgParser.parseArray(orderIDJson);
            orderID = orderIDs.optString(0);
        }
        LogUtil.log(TAG, "action = 5045, function = getServerStatusStatic, orderID = " + orderID);
        return String.valueOf(PayManagerTemplate.getServerStatusStatic(orderID));
    }

    public static void getRefundProduct() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5011, function = getRefundProductStatic");
        PayManagerTemplate.getRefundProductStatic();
    }

    /**
     * Encodes the pay manager's boolean as "1" or "0" for action 5001.
     */
    public static String isSupportPay() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5001, function = isSupportPayStatic");
        return PayManagerTemplate.isSupportPayStatic() ? "1" : "0";
    }

    /**
     * The status is converted to text with String.valueOf, so a numeric status such as 2 reaches
     * the game as "2".
     */
    public static String getPayStatus() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5046, function = getPayStatusStatic");
        return String.valueOf(PayManagerTemplate.getPayStatusStatic());
    }

    /**
     * When the JSON is non-empty, index 0 becomes productID and index 1 becomes businessInfo. A
     * one-element array therefore yields an empty businessInfo rather than keeping the plain
     * objParam.
     */
    public static void newOrderInfoByStrongNetGame(String productID, String businessInfo, String json) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = JsonArgParser.parseArray(json);
            productID = jsonArray.optString(0);
            businessInfo = jsonArray.optString(1);
        }
        LogUtil.log(TAG, "action = 5005, function = newOrderInfoByStrongNetGameStatic, productID = " + productID + ", businessInfo = " + businessInfo);
        PayManagerTemplate.newOrderInfoByStrongNetGameStatic(productID, businessInfo);
    }

    /**
     * Encodes the pay manager's boolean as "1" or "0" for action 5015.
     */
    public static String isNeedResotre() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5015, function = isNeedResotreStatic");
        return PayManagerTemplate.isNeedResotreStatic() ? "1" : "0";
    }

    public static void getFixOrdersByPlat() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5009, function = getFixOrdersByPlatStatic");
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }

    public static String getPayVar() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5044, function = getPayVarStatic");
        return PayManagerTemplate.getPayVarStatic();
    }

    /**
     * Reads only the JSON array: orderId, orderStats and msg come from indexes 0 to 2. With null
     * or empty JSON, all three stay empty strings and the pay manager is still called with them.
     */
    public static void fixOrderResultByPlat(String orderIDJson) {
        final String TAG = "GameBridgeHelper";
        String orderId = "";
        String orderStats = "";
        String msg = "";
        if (!TextUtils.isEmpty(orderIDJson)) {
            JSONArray orderIDs = JsonArgParser.parseArray(orderIDJson);
            orderId = orderIDs.optString(0);
            orderStats = orderIDs.optString(1);
            msg = orderIDs.optString(2);
        }
        LogUtil.log(TAG, "action = 5010, function = fixOrderResultByPlatStatic, orderId = " + orderId + ", orderStats = " + orderStats + ", msg = " + msg);
        PayManagerTemplate.fixOrderResultByPlatStatic(orderId, orderStats, msg);
    }

    /**
     * When productJson is non-empty, pProductID comes from index 0 and pProductKey from index 1,
     * and both replace the plain arguments.
     */
    public static void getSubscriptionResult(String pProductID, String pProductKey, String productJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(productJson)) {
            JSONArray products = JsonArgParser.parseArray(productJson);
            pProductID = products.optString(0);
            pProductKey = products.optString(1);
        }
        LogUtil.log(TAG, "action = 5017, function = getSubscriptionResultStatic, pProductID = " + pProductID + ", pProductKey = " + pProductKey);
        PayManagerTemplate.getSubscriptionResultStatic(pProductID, pProductKey);
    }

    /**
     * With a non-empty payStatusJson, the status comes from index 0 as an int (0 if it is missing
     * or not numeric) and msg comes from index 1, replacing the plain msg. Otherwise the status is
     * parsed from the plain string with 0 as the fallback, and msg is kept as passed. For example,
     * status "2" and msg "ok" with no JSON give (2, "ok").
     */
    public static void setPayStatus(String status, String msg, String payStatusJson) {
        final String TAG = "GameBridgeHelper";
        int statusInt = 0;
        if (!TextUtils.isEmpty(payStatusJson)) {
            JSONArray payStatuses = JsonArgParser.parseArray(payStatusJson);
            statusInt = payStatuses.optInt(0, 0);
            msg = payStatuses.optString(1);
        }else {
            statusInt = JsonArgParser.parseInt(status, 0);
        }
        LogUtil.log(TAG, "action = 5037, function = setPayStatusStatic, status = " + statusInt + ", msg = " + msg);
        PayManagerTemplate.setPayStatusStatic(statusInt, msg);
    }

    public static String getAllUnFinishOrderID() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5039, function = getAllUnFinishOrderIDStatic");
        return PayManagerTemplate.getAllUnFinishOrderIDStatic();
    }

    /**
     * The first element of a non-empty json replaces orderNo before the refund is marked finished.
     */
    public static void refundProductFinish(String orderNo, String json) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(json)) {
            JSONArray orderNos = JsonArgParser.parseArray(json);
            orderNo = orderNos.optString(0);
        }
        LogUtil.log(TAG, "action = 5012, function = refundProductFinishStatic, orderNo = " + orderNo);
        PayManagerTemplate.refundProductFinishStatic(orderNo);
    }

    /**
     * The first element of a non-empty objParamJson overrides the plain sku for the show event.
     */
    public static void payShowEvent(String sku, String objParamJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(objParamJson)) {
            JSONArray skus = JsonArgParser.parseArray(objParamJson);
            sku = skus.optString(0);
        }
        LogUtil.log(TAG, "action = 5024, function = payShowEventStatic, sku = " + sku);
        PayManagerTemplate.payShowEventStatic(sku);
    }

    /**
     * Encodes the pay manager's boolean as "1" or "0" for action 5042.
     */
    public static String supportMsgPay() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5042, function = supportMsgPayStatic");
        return PayManagerTemplate.supportMsgPayStatic() ? "1" : "0";
    }

    /**
     * Only writes a log line and calls nothing else, so action 5008 returns "".
     */
    public static void getAllFailedOrders() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "\u6682\u65e0\u6b64\u65b9\u6cd5\uff0caction = 5008\uff0cfunction = getAllFailedOrders");
    }

    /**
     * Same positional layout as newOrderInfoByStrongNetGame: productID comes from index 0 and ext
     * from index 1. A one-element array clears ext to an empty string.
     */
    public static void newOrderInfoByGame(String productID, String ext, String extJson) {
        final String TAG = "GameBridgeHelper";

        if (!TextUtils.isEmpty(extJson)) {
            JSONArray jsonArray = JsonArgParser.parseArray(extJson);
            productID = jsonArray.optString(0);
            ext = jsonArray.optString(1);
        }

        LogUtil.log(TAG, "action = 5004, function = newOrderInfoByGameStatic, productID = " + productID + ", ext = " + ext);
        PayManagerTemplate.newOrderInfoByGameStatic(productID, ext);
    }

    public static void gameCenter() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5034, function = gameCenterStatic");
        PayManagerTemplate.gameCenterStatic();
    }

    /**
     * The product id is resolved from the JSON first when it is present, and the pay manager's
     * boolean is returned as "1" or "0".
     */
    public static String hasUnFinishOrder(String productID, String productIDJson) {
        final String TAG = "GameBridgeHelper";

        if (!TextUtils.isEmpty(productIDJson)) {
            JSONArray productIDs = JsonArgParser.parseArray(productIDJson);
            productID = productIDs.optString(0);
        }

        LogUtil.log(TAG, "action = 5003, function = hasUnFinishOrderStatic, productID = " + productID);

        return PayManagerTemplate.hasUnFinishOrderStatic(productID) ? "1" : "0";
    }

    /**
     * Goes to GivenGiftHelper rather than the pay manager and pairs with getQryGivenGift. The
     * order id is taken from the first JSON element when the JSON is non-empty.
     */
    public static void upSendGivenGiftResult(String orderId, String json) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(json)) {
            JSONArray orderIds = JsonArgParser.parseArray(json);
            orderId = orderIds.optString(0);
        }
        LogUtil.log(TAG, "action = 5014, function = upSendGivenGiftResultStatic, orderId = " + orderId);
        GivenGiftHelper.reportGivenGiftResult(orderId);
    }

    public static void startRestore() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5016, function = startRestoreStatic");
        PayManagerTemplate.startRestoreStatic();
    }

    /**
     * The first element of a non-empty localSKUjson overrides localSKU before the click is
     * reported.
     */
    public static void payClickEvent(String localSKU, String localSKUjson) {
        final String TAG = "GameBridgeHelper";

        if (!TextUtils.isEmpty(localSKUjson)) {
            JSONArray localSKUs = JsonArgParser.parseArray(localSKUjson);
            localSKU = localSKUs.optString(0);
        }

        LogUtil.log(TAG, "action = 5027, function = payClickEventStatic, sku = " + localSKU);
        PayManagerTemplate.payClickEventStatic(localSKU);
    }

    /**
     * The pay manager method is spelled quaryUnFinishOrderFromServerStatic, and the log line uses
     * that spelling. Its boolean is returned as "1" or "0".
     */
    public static String queryUnFinishOrderFromServer() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "action = 5043, function = quaryUnFinishOrderFromServerStatic");
        return PayManagerTemplate.quaryUnFinishOrderFromServerStatic() ? "1" : "0";
    }

    /**
     * With a non-empty JSON, orderID comes from index 0 and the status from index 1 as an int,
     * defaulting to 0. Otherwise orderID is kept and the status is parsed from the second plain
     * argument with 0 as the fallback.
     */
    public static void queryOrderfromServer(String orderID, String status, String orderIDJson) {
        final String TAG = "GameBridgeHelper";

        int statusInt = 0;
        if (!TextUtils.isEmpty(orderIDJson)) {
            JSONArray orderIDs = JsonArgParser.parseArray(orderIDJson);
            orderID = orderIDs.optString(0);
            statusInt = orderIDs.optInt(1, 0);
        }else {
            statusInt = JsonArgParser.parseInt(status, 0);
        }

        LogUtil.log(TAG, "action = 5035, function = queryOrderfromServerStatic, orderID = " + orderID + ", status = " + statusInt);
        PayManagerTemplate.queryOrderfromServerStatic(orderID, statusInt);
    }

    /**
     * Only writes a log line and calls nothing else, so action 5026 returns "".
     */
    public static void payEvent() {
        final String TAG = "GameBridgeHelper";
        LogUtil.log(TAG, "\u6682\u65e0\u6b64\u65b9\u6cd5\uff0caction = 5026\uff0cfunction = payEventStatic");
    }

    /**
     * Only the first JSON element becomes skus; any further elements in the array are ignored.
     */
    public static void loadProductInfo(String skus, String skuJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(skuJson)) {
            JSONArray jSkus = JsonArgParser.parseArray(skuJson);
            skus = jSkus.optString(0);
        }
        LogUtil.log(TAG, "action = 5018, function = loadProductInfoStatic, skus = " + skus);
        PayManagerTemplate.loadProductInfoStatic(skus);
    }

    /**
     * The first element of a non-empty productIDJson replaces productID, and the name string is
     * returned exactly as the pay manager gives it.
     */
    public static String getProductName(String productID, String productIDJson) {
        final String TAG = "GameBridgeHelper";
        if (!TextUtils.isEmpty(productIDJson)) {
            JSONArray productIDs = JsonArgParser.parseArray(productIDJson);
            productID = productIDs.optString(0);
        }
        LogUtil.log(TAG, "action = 5040, function = getProductNameStatic, productID = " + productID);
        return PayManagerTemplate.getProductNameStatic(productID);
    }
}
