/*
 * Turns native-side results and events into numbered callbacks for a game layer. Most public
 * methods log a line, pack their arguments into a HashMap under fixed string keys, and pass it
 * with a numeric string id to the abstract sendCallbackToGame. List results go through
 * sendListCallback instead. getInstance picks one shared subclass from UserApp's app type and
 * refreshes the static appType, which logMessage prefixes to each log line and loginCallback2
 * consults. The receiver tells events apart by the id, not the method name, so a few ids are sent
 * by more than one method with different key sets.
 */
package callback;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdsSubInfoManager {

    /**
     * Starts as "Undefined" and changes only when getInstance runs. It is static, so all callers
     * share it, and logMessage and loginCallback2 read it without locking at the moment they run.
     */
    private static String appType = "Undefined";

    /**
     * volatile makes the unlocked first null check in getInstance safe to read: a thread that sees
     * a non-null value also sees the fully constructed object.
     */
    protected static volatile AdsSubInfoManager instance;

    private static String TAG = "COM-GameCallbackHelper";

    // Refreshes the app type on every call; the implementation is picked once on first use.
    public static AdsSubInfoManager getInstance() {
        appType = UserApp.getAppType();
        if (instance == null) {
            synchronized (AdsSubInfoManager.class) {
                // The second check inside the lock stops two threads that both saw null outside
                // the lock from each creating and publishing a separate instance.
                if (instance == null) {
                    // Only an exact match with C_GAME_APP selects GameAppCallbackHelper. Any other
                    // value, including "Undefined" or a null from UserApp, falls to
                    // AppCallbackHelper, because calling equals on the constant tolerates null.
                    // The choice is fixed after the first call even if the app type later changes.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new GameAppCallbackHelper();
                    } else {
                        instance = new AppCallbackHelper();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so construction happens through subclasses such as the two that getInstance
     * chooses between.
     */
    protected AdsSubInfoManager() {
    }

    public void downloadGoogleAssetSuccessCallBack2(String moduleName, String assetPath) {
        logMessage("downloadGoogleAssetSuccessCallBack(77)");
        // The capacity is only a sizing hint. With the default load factor of 0.75, a table of 4
        // holds 3 entries before it grows, so these two keys never cause a resize.
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("moduleName", moduleName);
        keyMap.put("assetPath", assetPath);
        // Ids 76, 77 and 78 form the schedule, success and fail trio for the same moduleName. The
        // receiver can match them by that key.
        sendCallbackToGame("77", keyMap);
    }

    public void showInterstitialResultCallback(int result) {
        logMessage("\u63d2\u5c4f\u5e7f\u544a\u5c55\u793a\u56de\u8c03 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("result", result);
        // actionTime is stamped here when the callback is sent. videoPlayCallback instead takes
        // the time from its caller.
        keyMap.put("actionTime", System.currentTimeMillis());
        sendCallbackToGame("64", keyMap);
    }

    public void loginGetUserInfoCallback2(String userInfo) {
        logMessage("loginGetUserInfoCallback(17)---userInfo:" + userInfo);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("userInfo", userInfo);
        sendCallbackToGame("17", keyMap);
    }

    public void uattCallBack2(String value) {
        logMessage("uattCallBack(106)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        // code is fixed at 1, so the receiver cannot tell outcomes apart by code. Only value
        // varies.
        keyMap.put("code", 1);
        keyMap.put("value", value);
        sendCallbackToGame("106", keyMap);

    }

    public void albumCameraTypeCallback(int type, int result) {
        logMessage("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(39), type:" + type
                + "result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("type", type);
        keyMap.put("result", result);
        sendCallbackToGame("39", keyMap);
    }

    public void albumCameraPathCallback(String path) {
        logMessage("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(43), path:" + path);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("path", path);
        sendCallbackToGame("43", keyMap);
    }

    public void exchangeCodeVerifyCallback2(String code, String msg) {
        logMessage("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("53", keyMap);
    }

    public void trackPlatPayResultToServer2(String ordrID, String orderStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        logMessage("trackPlatPayResultToServer(33)---ordrID:" + ordrID + ",orderStatus:" + orderStatus + ",resMsg:" + resMsg
                + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        // Eight slots hold the six entries without a resize: 8 × 0.75 gives a threshold of 6, and
        // a resize happens only when the size exceeds it.
        HashMap<String, Object> keyMap = new HashMap<>(8);
        keyMap.put("ordrID", ordrID);
        // The key is spelled "ordrStatus", like "ordrID", even though the parameter is
        // orderStatus. The receiver must read these exact spellings. finishDate goes into the map
        // boxed as a Long.
        keyMap.put("ordrStatus", orderStatus);
        keyMap.put("resMsg", resMsg);
        keyMap.put("platOrderID", platOrderID);
        keyMap.put("finishDate", finishDate);
        keyMap.put("receipt", receipt);
        sendCallbackToGame("33", keyMap);
    }

    public void locationByIpCallback2(String code, String msg) {
        logMessage("locationByIpCallback(62)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        // In this family (ids 53 to 58 and 62), code arrives as a String. The map therefore
        // carries a String under "code", unlike the Integer "code" of ids such as 16 or 35.
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("62", keyMap);
    }

    public void cancelAccountCallback2(int code, int status, String result) {
        logMessage("cancelAccountCallback(16)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("status", status);
        keyMap.put("result", result);
        sendCallbackToGame("16", keyMap);
    }

    public void setRewardVideoButtonState(int status) {
        logMessage("\u8bbe\u7f6e\u6fc0\u52b1\u89c6\u9891\u6309\u94ae\u72b6\u6001(66), status:" + status);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("status", status);
        sendCallbackToGame("66", keyMap);
    }

    public void initWatchConnect2(int state) {
        logMessage("initWatchConnect(107)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("state", state);
        sendCallbackToGame("107", keyMap);
    }

    /**
     * List results skip map building. The list goes to sendListCallback unchanged, and ids 26 to
     * 31 share this path.
     */
    public void getRefundProductCallback2(List<Map<String, String>> list) {
        logMessage("getRefundProductCallback(30)");
        sendListCallback("30", list);
    }

    public void deleteFenriRexCallback2(int code, String msg, String keys) {
        logMessage("deleteFenriRexCallback(51)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        // The delete form (51) uses the plural key "keys", while upload (49) and single pull (50)
        // use "key".
        keyMap.put("keys", keys);
        sendCallbackToGame("51", keyMap);
    }

    public void getFailedOrdersByPlatCallback2(List<Map<String, String>> list) {
        logMessage("getFailedOrdersByPlatCallback(27)");
        sendListCallback("27", list);
    }

    public void ranklistAddRankDataCallback2(int code, String result) {
        logMessage("ranklistAddRankDataCallback(35), code:" + code + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("result", result);
        sendCallbackToGame("35", keyMap);
    }

    public void certificationCallback2(int result) {
        logMessage("certificationCallback(21)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("21", keyMap);
    }

    public void appIconSwitchCallback2(int state, String iconName, String errorMsg) {
        logMessage("appIconSwitchCallback(127), state:" + state + " iconName:" + iconName + " errorMsg:" + errorMsg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("state", state);
        keyMap.put("iconName", iconName);
        keyMap.put("errorMsg", errorMsg);
        sendCallbackToGame("127", keyMap);
    }

    public void onlineParamLoadStateCallBack2(int code) {
        logMessage("onlineParamLoadStateCallBack(83)\uff0ccode\uff1a" + code);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("code", code);
        sendCallbackToGame("83", keyMap);
    }

    public void videoPlayTimeCallback(int videoFlag, long actionTime) {
        // Routes through videoPlayCallback with result fixed at 0, so the receiver gets id 67 with
        // result 0 and the caller's actionTime.
        videoPlayCallback(videoFlag, 0, actionTime);
    }

    public void afInviteShortLinkCallback2(String activityId, String url) {
        logMessage("afInviteShortLinkCallback(129), activityId:" + activityId + " url:" + url);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        // Null inputs become empty strings. Both keys therefore always hold a String, and the
        // receiver never finds a null value here. locAttInfoCallBack2 applies the same rule to
        // info.
        keyMap.put("activityId", activityId == null ? "" : activityId);
        keyMap.put("url", url == null ? "" : url);
        sendCallbackToGame("129", keyMap);
    }

    public void startRestoreStaticCallback2(List<Map<String, String>> list) {
        logMessage("startRestoreStaticCallback(26)");
        sendListCallback("26", list);
    }

    public void serverFileSelectorCallBack2(String path) {
        logMessage("serverFileSelectorCallBack(81)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("path", path);
        sendCallbackToGame("81", keyMap);
    }

    public void downloadGoogleAssetScheduleCallBack2(String moduleName, long totalSize, long downloadSize) {
        logMessage("downloadGoogleAssetScheduleCallBack(76)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("moduleName", moduleName);
        // Both sizes are boxed as Long. The map reports raw byte counts and leaves any percentage
        // to the receiver.
        keyMap.put("totalSize", totalSize);
        keyMap.put("downloadSize", downloadSize);
        sendCallbackToGame("76", keyMap);
    }

    public void showInterstitialCloseCallback2() {
        logMessage("\u63d2\u5c4f\u5e7f\u544a\u5173\u95ed\u56de\u8c03 showInterstitialCloseCallback(65)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        // Sends an empty map rather than null. The null-map callbacks such as backKeyBoard2 hand
        // sendCallbackToGame a different case to handle.
        sendCallbackToGame("65", keyMap);
    }

    public void adValueCallBack2(String adzCode, double revenue, HashMap<String, Object> gameParam) {
        logMessage("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + gameParam);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("adzCode", adzCode);
        keyMap.put("revenue", revenue);
        // putAll runs after adzCode and revenue are stored, so same-named keys in gameParam win.
        // For example, gameParam {"revenue": 0} replaces the reported revenue with 0. A null
        // gameParam sends just the two fixed keys.
        if (gameParam != null) {
            keyMap.putAll(gameParam);
        }
        sendCallbackToGame("68", keyMap);
    }

    public void albumCameraPermissionCallback(boolean permission) {
        logMessage("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(44), permission:" + permission);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("permission", permission);
        sendCallbackToGame("44", keyMap);
    }

    public void getSubscriptionResultCallBack2(String pProductID, int iStatue, String expiresDate) {
        logMessage("getSubscriptionResultCallBack(29), pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("pProductID", pProductID);
        keyMap.put("iStatue", iStatue);
        keyMap.put("expiresDate", expiresDate);
        sendCallbackToGame("29", keyMap);
    }

    public void closedOfferWallAdsPageCallback2(String adsCode) {
        logMessage("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("adsCode", adsCode);
        sendCallbackToGame("97", keyMap);
    }

    public void adECPMCallBack2(int adzType, double ecpm) {
        logMessage("adECPMCallBack(69), adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("adzType", adzType);
        keyMap.put("ecpm", ecpm);
        sendCallbackToGame("69", keyMap);
    }

    public void loginUploadUserDataCallback2(int code, String key) {
        logMessage("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("key", key);
        sendCallbackToGame("13", keyMap);
    }

    public void feedbackOverCallback2(String tag) {
        logMessage("feedbackOverCallback(92) tag:" + tag);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("tag", tag);
        sendCallbackToGame("92", keyMap);
    }

    public void ranklistQueryRankCallback2(int code, String result) {
        logMessage("ranklistQueryRankCallback(34), code:" + code + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("result", result);
        sendCallbackToGame("34", keyMap);
    }

    public void onlineIsoCountryCodeCallback(String result) {
        logMessage("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("61", keyMap);
    }

    public void checkCertificationedCallback2(int result) {
        logMessage("checkCertificationedCallback(22)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("22", keyMap);
    }

    public void loginGetUserDataCallback(int code, String userId, String key, String info) {
        // Sends id 52 and adds userId. loginGetUserDataCallback2 logs under the same name but
        // sends id 14 without userId, so the number in the log separates the two.
        logMessage("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
        HashMap<String, Object> keyMap = new HashMap<>(8);
        keyMap.put("code", code);
        keyMap.put("userId", userId);
        keyMap.put("key", key);
        keyMap.put("info", info);
        sendCallbackToGame("52", keyMap);
    }

    public void offerWallAdsRewardCallback2(String adsCode, int reward) {
        logMessage("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("adsCode", adsCode);
        keyMap.put("reward", reward);
        sendCallbackToGame("98", keyMap);
    }

    public void showGDPRInAppCallback2(int requestType, int code, String msg) {
        logMessage("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("requestType", requestType);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("96", keyMap);
    }

    public void requestRecordAudioPermissionCallback2(boolean success) {
        logMessage("requestRecordAudioPermissionCallback(119), success:" + success);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        // The flag is stored under "result", not "success". The receiver must look up "result".
        keyMap.put("result", success);
        sendCallbackToGame("119", keyMap);
    }

    public void downloadGoogleAssetFailCallBack2(String moduleName, int errorCode) {
        logMessage("downloadGoogleAssetFailCallBack(78)");
        // No capacity hint is given, so the default table is used. The resulting map holds the
        // same data as in the sized callbacks.
        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put("moduleName", moduleName);
        keyMap.put("errorCode", errorCode);
        sendCallbackToGame("78", keyMap);
    }

    public void serverLoginResultCallBack2(int type, String serverCode) {
        logMessage("serverLoginResultCallBack(1)---type:" + type + " serverCode:" + serverCode);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("type", type);
        keyMap.put("serverCode", serverCode);
        sendCallbackToGame("1", keyMap);
    }

    public void setGameAdsConfig2(HashMap<String, Object> gameAdsConfig) {
        logMessage(" setGameAdsConfig(72) gameAdsConfig " + gameAdsConfig);
        // The caller's map goes out as-is: no copy is made and no log-time keys are added. A null
        // argument reaches sendCallbackToGame as null.
        sendCallbackToGame("72", gameAdsConfig);
    }

    public void sendMessageToWatchSendResultCallBack2(int code) {
        logMessage("sendMessageToWatchSendResultCallBack(111)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("code", code);
        sendCallbackToGame("111", keyMap);
    }

    public void setWallpaperForResult2(boolean result) {
        logMessage("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("95", keyMap);
    }

    public void gameServiceGetUserInfoCallback2(int code, String userInfo) {
        logMessage("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("userInfo", userInfo);
        sendCallbackToGame("38", keyMap);
    }

    public void locationCallback2(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        logMessage("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city
                + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        // Sixteen slots give a threshold of 12, which is well above the seven entries. lat and lng
        // are boxed as Double and code as Integer.
        HashMap<String, Object> keyMap = new HashMap<>(16);
        keyMap.put("code", code);
        keyMap.put("country", country);
        keyMap.put("state", state);
        keyMap.put("city", city);
        keyMap.put("subLocality", subLocality);
        keyMap.put("lat", lat);
        keyMap.put("lng", lng);
        sendCallbackToGame("63", keyMap);
    }

    public void upgradeStateCallback2(int state, int showCloseBtn) {
        logMessage("upgradeStateCallback(126), state:" + state + " showCloseBtn:" + showCloseBtn);
        // Here the hint of 2 is smaller than needed. At load factor 0.75 a table of 2 holds only 1
        // entry, so the second put grows it to 4. This costs time, not correctness.
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("state", state);
        keyMap.put("showCloseBtn", showCloseBtn);
        sendCallbackToGame("126", keyMap);
    }

    public void qrCodeCallback(String path) {
        logMessage("\u83b7\u53d6\u4e8c\u7ef4\u7801\u7684\u56de\u8c03(42), path:" + path);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("path", path);
        sendCallbackToGame("42", keyMap);
    }

    public void loginAppServerCallback2(int code, String userInfo) {
        logMessage("loginAppServerCallback(12), code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("userInfo", userInfo);
        sendCallbackToGame("12", keyMap);
    }

    public void uploadFenriRexCallback2(int code, String msg, String key) {
        logMessage("uploadFenriRexCallback(49)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        keyMap.put("key", key);
        sendCallbackToGame("49", keyMap);
    }

    public void backKeyBoard2() {
        logMessage("backKeyBoard(102)");
        // Passes null instead of a map. Ids 102, 88, 93 and 87 all do this, so sendCallbackToGame
        // implementations receive a null keyMap for them.
        sendCallbackToGame("102", null);
    }

    public void pullFenriRexCallback2(int code, String msg, String key, String value) {
        logMessage("pullFenriRexCallback(50)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        keyMap.put("key", key);
        keyMap.put("value", value);
        sendCallbackToGame("50", keyMap);
    }

    protected void logMessage(String message) {
        // The prefix is the appType value when the log line is written. Before any getInstance
        // call, lines read like "Undefined onAdsClick(71)---adzType: 2".
        LogUtil.log(TAG, appType + " " + message);
    }

    public void onAdsClick2(int adzType) {
        logMessage("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("adzType", adzType);
        sendCallbackToGame("71", keyMap);
    }

    public void receiveMessageConnectStateCallBack2(int state) {
        logMessage("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("state", state);
        sendCallbackToGame("110", keyMap);
    }

    public void checkThirdSensitiveInfoCallback2(String result) {
        logMessage("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("60", keyMap);
    }

    public void notifyScreenSizeChanged2(int width, int height) {
        logMessage("notifyScreenSizeChanged(86)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("width", width);
        keyMap.put("height", height);
        sendCallbackToGame("86", keyMap);
    }

    public void receiveMessageFromWatchCallBack2(String msg) {
        logMessage("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("msg", msg);
        sendCallbackToGame("108", keyMap);
    }

    public void redeemGetCodeCallback2(String code, String msg) {
        logMessage("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("56", keyMap);
    }

    public void ranklistQueryUserRankListCallback2(int code, String result) {
        logMessage("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("result", result);
        sendCallbackToGame("36", keyMap);
    }

    public void videoPlayCallback(int videoFlag, int result, long actionTime) {
        // The log omits actionTime even though the map carries it. This method also serves
        // videoPlayTimeCallback, which passes result 0.
        logMessage("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("videoFlag", videoFlag);
        keyMap.put("result", result);
        keyMap.put("actionTime", actionTime);
        sendCallbackToGame("67", keyMap);
    }

    public void receiveFileFromWatchCallBack2(String filePath) {
        logMessage("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("filePath", filePath);
        sendCallbackToGame("109", keyMap);
    }

    public void ranklistQueryRankListCallback2(int code, String result) {
        logMessage("ranklistQueryRankListCallback(37), code:" + code + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("result", result);
        sendCallbackToGame("37", keyMap);
    }

    /**
     * This sends id "50", the same id as pullFenriRexCallback2. The batch form also carries
     * "keys", "valueJson" and "mark", while the single form carries "key".
     */
    public void pullFenriRexBatchCallback2(int code, String msg, String keys, String valueJson, String mark) {
        logMessage("pullFenriRexBatchCallback(50)");
        // "value" gets the parsed map and "valueJson" the raw text, so the receiver can use
        // either. If the text is null, empty or malformed, "value" is an empty map while
        // "valueJson" still holds the original string.
        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        keyMap.put("keys", keys);
        keyMap.put("value", parseJsonToMap(valueJson));
        keyMap.put("valueJson", valueJson);
        keyMap.put("mark", mark);
        sendCallbackToGame("50", keyMap);
    }

    public void getQryGivenGiftCallback2(List<Map<String, String>> list) {
        logMessage("getQryGivenGiftCallback(31)");
        sendListCallback("31", list);
    }

    public void loginGetUserDataCallback2(int code, String key, String info) {
        logMessage("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("key", key);
        keyMap.put("info", info);
        sendCallbackToGame("14", keyMap);
    }

    public void sendFileToWatchSendResultCallBack2(int code) {
        logMessage("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("code", code);
        sendCallbackToGame("112", keyMap);
    }

    public void getFixOrdersByPlatCallback2(List<Map<String, String>> list) {
        logMessage("getFixOrdersByPlatCallback(28)");
        sendListCallback("28", list);
    }

    public void unZipPathToPathCallback2(int code, String info, String mark) {
        logMessage("unZipPathToPathCallback(90), mark: " + mark);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("info", info);
        keyMap.put("mark", mark);
        sendCallbackToGame("90", keyMap);
    }

    public void querySendFileToWatchProgress2(long progress) {
        logMessage("querySendFileToWatchProgress(113)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("progress", progress);
        sendCallbackToGame("113", keyMap);
    }

    public void onAppEnterBackground2() {
        logMessage("onAppEnterBackground(88)");
        sendCallbackToGame("88", null);
    }

    public void onExternalPurchaseSuccessCallBack2(String orderID, String errorMsg) {
        logMessage("onExternalPurchaseSuccessCallBack(117)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("orderID", orderID);
        keyMap.put("errorMsg", errorMsg);
        sendCallbackToGame("117", keyMap);
    }

    /**
     * state is a String here, while serverLoginResultCallBack2 (id 1) sends an int type. The
     * receiver sees different value classes on these neighbouring ids.
     */
    public void serverNoUiLoginCallBack2(String state, String serverCode) {
        logMessage("serverNoUiLoginCallBack(2) -- state:" + state + " serverCode:" + serverCode);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("state", state);
        keyMap.put("serverCode", serverCode);
        sendCallbackToGame("2", keyMap);
    }

    public void videoPlayResultCallback(int videoFlag, int result) {
        // Shares id 67 with videoPlayCallback but omits the "actionTime" key. Receivers of id 67
        // must allow that key to be missing.
        logMessage("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("videoFlag", videoFlag);
        keyMap.put("result", result);
        sendCallbackToGame("67", keyMap);
    }

    public void requestGameOverBigAdsCallback2(int result) {
        logMessage("requestGameOverBigAdsCallback(70),result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("70", keyMap);
    }

    public void gameLogUploadSusCallback2() {
        logMessage("gameLogUploadSusCallback(93)");
        sendCallbackToGame("93", null);
    }

    public void afterShareApp2(int platType) {
        logMessage("afterShareApp(84)\uff0cplatType\uff1a" + platType);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("platType", platType);
        sendCallbackToGame("84", keyMap);
    }

    public void redeemVerifyCodeCallback2(String code, String msg) {
        logMessage("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("57", keyMap);
    }

    /**
     * Flattens the top level of a JSON object into a new HashMap and never returns null. Null or
     * empty input returns an empty map without parsing. Key order from the text is not kept,
     * because the result is a HashMap.
     */
    protected Map<String, Object> parseJsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null && !json.isEmpty()) {
            try {
                // A JSONException from malformed text or a non-object such as "[1,2]" is thrown
                // here, before any put. The catch below therefore leaves the map empty rather than
                // partly filled.
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // opt returns nested values as org.json types, not Java maps or lists, and
                    // JSON null as JSONObject.NULL. For example, {"a":1,"b":{"c":2}} yields a→1
                    // and b→a JSONObject.
                    map.put(key, obj.opt(key));
                }
            } catch (Exception e) {
                // The failure is only printed. The caller still gets the map, which is empty on
                // this path, and cannot tell bad input from an empty object.
                e.printStackTrace();
            }
        }
        return map;
    }

    public void loginCallback2(int code, String userInfo) {
        logMessage("loginCallback(11) \u6e38\u620f\u767b\u5165\u56de\u8c03, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        // Only Unity and Godot games receive -1; other app types get 0 instead.
        if (!AppType.U3D_GAME_APP.equals(appType) && !AppType.GO_DOT_GAME_APP.equals(appType) && code == -1) {
            // The check uses the static appType as last set by getInstance. With "Undefined" or
            // C_GAME_APP, code -1 is sent as 0, while any other code, such as 2, passes unchanged
            // for every app type.
            code = 0;
        }
        keyMap.put("code", code);
        keyMap.put("userInfo", userInfo);
        sendCallbackToGame("11", keyMap);
    }

    public void copy2SystemDCIMCallback2(int status) {
        logMessage("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("status", status);
        sendCallbackToGame("40", keyMap);
    }

    public void locAttInfoCallBack2(int state, String info) {
        logMessage("locAttInfoCallBack(130)");
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("state", state);
        // A null info is sent as an empty string, so "info" is always present as a String.
        keyMap.put("info", info == null ? "" : info);
        sendCallbackToGame("130", keyMap);
    }

    public void redeemOffCodeCallback2(String code, String msg) {
        logMessage("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("58", keyMap);
    }

    public void isRequestLocationInEeaOrUnknownCallback2(boolean result) {
        logMessage("isRequestLocationInEeaOrUnknownCallback(91)\uff0cresult\uff1a" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        sendCallbackToGame("91", keyMap);
    }

    @Deprecated
    public void needCertificationCallback2(int result) {
        logMessage("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("result", result);
        // Uses id 20 next to the certification pair 21 and 22. All three send a single int under
        // "result".
        sendCallbackToGame("20", keyMap);
    }

    public void onAppEnterForeground2() {
        logMessage("onAppEnterForeground(87)");
        sendCallbackToGame("87", null);
    }

    public void gameServiceSignInCallback2(int code, String message) {
        logMessage("gameServiceSignInCallback(118)---code:" + code + "---message:" + message);
        // Uses the default capacity. The message text travels under "message", where many other
        // callbacks use "msg".
        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put("code", code);
        keyMap.put("message", message);
        sendCallbackToGame("118", keyMap);
    }

    public void getCancelAccountStatusCallback2(int code, int status, String result) {
        logMessage("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + status + ",result:" + result);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("status", status);
        keyMap.put("result", result);
        sendCallbackToGame("15", keyMap);
    }

    public void exchangeCodeConfirmCallback2(String code, String msg) {
        logMessage("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("54", keyMap);
    }

    /**
     * Ids 107 to 114 carry connection state, received messages and files, and send, progress and
     * cancel results. Each sends a single value except this group's shared "code" key, which is
     * reused by ids 111, 112 and 114.
     */
    public void cancelFileToWatchCancelResultCallBack2(int code) {
        logMessage("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put("code", code);
        sendCallbackToGame("114", keyMap);
    }

    public void redeemGetAllInfoCallback2(String code, String msg) {
        logMessage("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("code", code);
        keyMap.put("msg", msg);
        sendCallbackToGame("55", keyMap);
    }

    /**
     * Subclasses supply the watch state and event hooks declared from here down. The concrete
     * methods above reach the game only through the two send methods.
     */
    public abstract void onWatchStateChanged(int state);

    public abstract boolean isWatchConnected();

    public abstract void handleWatchCallback(String methodId, int state, String value);

    public abstract int getWatchStatus(int paramKey);

    /**
     * Receives the caller's list unchanged, with no logging or copying in this class. Ids 26 to 31
     * arrive here.
     */
    protected abstract void sendListCallback(String requestMethod, List<Map<String, String>> jsonValue);

    /**
     * The single delivery point for map callbacks. keyMap can be null, from ids 87, 88, 93 and 102
     * or from a null passed to setGameAdsConfig2. Ids such as 50 and 67 arrive with more than one
     * key layout.
     */
    protected abstract void sendCallbackToGame(String requestMethod, HashMap<String, Object> keyMap);

    public abstract void onNoop();

    public abstract void onWatchDataReceived(String data);

    public abstract int getWatchVersion();

    public abstract void onWatchEventReceived(String key, String value);

    public abstract int getWatchResultCode(int resultType, String data);

    public abstract int getWatchConnectState();
}
