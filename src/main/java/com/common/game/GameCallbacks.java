/*
 * Every method is a stateless pass-through to the AdsSubInfoManager instance fetched on each call,
 * with no checks, threading or conversion of its own. Names come in groups: the methods in one
 * group reach the same helper method, while near-alike names in different groups, such as the
 * login and rank list ones, reach different helpers. Argument order is kept, except where a method
 * comment says otherwise.
 */
package com.common.game;

import java.util.List;
import java.util.Map;

import callback.AdsSubInfoManager;

/**
 * The static calls the Java side makes to send a result back to the game. Each one hands its
 * values to the game-callback helper (callback.AdsSubInfoManager), which packs them under the
 * game's method id and delivers them. Several names lead to the same callback: the callers use
 * them for the same result.
 */
public final class GameCallbacks {

    private GameCallbacks() {
    }

    private static AdsSubInfoManager helper() {
        // Fetched on each call, so whatever instance the helper holds at that moment receives the
        // result.
        return AdsSubInfoManager.getInstance();
    }

    // Login and account

    public static void notifyLoginResult(int code, String msg) {
        // The failed variant below reaches the same helper with no separate failure path, so only
        // the code tells success from failure.
        helper().loginCallback2(code, msg);
    }

    public static void notifyLoginFailed(int code, String msg) {
        helper().loginCallback2(code, msg);
    }

    public static void onLoginResult(int code, String msg) {
        helper().loginCallback2(code, msg);
    }

    /** A server login result without a server code. */
    public static void onLoginResult(int state) {
        // The one-int overload reaches the server-login helper rather than loginCallback2, with an
        // empty string as its second value.
        helper().serverLoginResultCallBack2(state, "");
    }

    public static void notifyLoginState(int state) {
        // Same helper call as onLoginResult(int), as is notifyServerLogin.
        helper().serverLoginResultCallBack2(state, "");
    }

    public static void notifyServerLogin(int state) {
        helper().serverLoginResultCallBack2(state, "");
    }

    public static void notifyNoUiLogin(String state) {
        // The no-UI login state is a string, sent with an empty second value.
        helper().serverNoUiLoginCallBack2(state, "");
    }

    public static void notifyUserInfo(String userInfo) {
        helper().loginGetUserInfoCallback2(userInfo);
    }

    public static void notifyCurrentUserInfo(String userInfo) {
        helper().loginGetUserInfoCallback2(userInfo);
    }

    public static void onCancelAccount(int code, int status, String result) {
        // Cancelling the account and asking its status reach different helpers, though both take
        // code, status and result.
        helper().cancelAccountCallback2(code, status, result);
    }

    public static void notifyCancelAccountStatus(int code, int status, String result) {
        helper().getCancelAccountStatusCallback2(code, status, result);
    }

    public static void onGameServiceSignIn(int code, String message) {
        // Game service sign-in and user info each have their own helper, with the code first in
        // both.
        helper().gameServiceSignInCallback2(code, message);
    }

    public static void onGameServiceUserInfo(int code, String userInfo) {
        helper().gameServiceGetUserInfoCallback2(code, userInfo);
    }

    // Purchases and gifts

    public static void notifyExternalPurchaseSuccess(String orderId, String data) {
        // Both purchase names forward the order id and data unchanged.
        helper().onExternalPurchaseSuccessCallBack2(orderId, data);
    }

    public static void handleExternalPurchaseSuccess(String orderId, String data) {
        helper().onExternalPurchaseSuccessCallBack2(orderId, data);
    }

    public static void handleGivenGiftResult(List<Map<String, String>> list) {
        // The list reference is passed on; this class neither copies nor checks it.
        helper().getQryGivenGiftCallback2(list);
    }

    // Permissions, photos, files

    public static void notifyCameraAlbumPermission(boolean granted) {
        // The boolean and the (type, result) overloads of onPermissionResult reach different
        // helpers: the boolean one gives the combined camera and album answer, the int one the
        // per-type result.
        helper().albumCameraPermissionCallback(granted);
    }

    public static void onPermissionResult(boolean granted) {
        helper().albumCameraPermissionCallback(granted);
    }

    public static void notifyCameraPermissionState(int type, int result) {
        helper().albumCameraTypeCallback(type, result);
    }

    public static void onPermissionResult(int type, int result) {
        helper().albumCameraTypeCallback(type, result);
    }

    public static void notifyPickedImage(String path) {
        helper().albumCameraPathCallback(path);
    }

    public static void onPhotoPicked(String path) {
        helper().albumCameraPathCallback(path);
    }

    public static void notifyCopyResult(int status) {
        // Both copy-result names reach the same helper with the status unchanged.
        helper().copy2SystemDCIMCallback2(status);
    }

    public static void onCopyFileResult(int status) {
        helper().copy2SystemDCIMCallback2(status);
    }

    public static void onQRCodeCreated(String path) {
        // Three spellings of the QR callback all pass the path on unchanged.
        helper().qrCodeCallback(path);
    }

    public static void onQrCodeCreated(String path) {
        helper().qrCodeCallback(path);
    }

    public static void onCreateQrCode(String path) {
        helper().qrCodeCallback(path);
    }

    public static void onUnzipResult(int code, String info, String mark) {
        // Code, info and mark are passed in that order.
        helper().unZipPathToPathCallback2(code, info, mark);
    }

    // Location and region

    public static void notifyEurLocation(boolean inEeaOrUnknown) {
        helper().isRequestLocationInEeaOrUnknownCallback2(inEeaOrUnknown);
    }

    public static void notifyIpLocation(String code, String msg) {
        helper().locationByIpCallback2(code, msg);
    }

    public static void notifyLocation(int code, String country, String state, String city, String subLocality,
                                      double lat, double lng) {
        // The coordinates are passed as doubles after the four place names, all in the same order.
        helper().locationCallback2(code, country, state, city, subLocality, lat, lng);
    }

    public static void setCountryCode(String countryCode) {
        // Stores nothing here; the country code is forwarded to the game like the other results.
        helper().onlineIsoCountryCodeCallback(countryCode);
    }

    // Consent and certification

    public static void onGDPRComplete(int requestType, int code, String msg) {
        // Both GDPR names pass the request type, code and message unchanged.
        helper().showGDPRInAppCallback2(requestType, code, msg);
    }

    public static void onGdprResult(int requestType, int code, String msg) {
        helper().showGDPRInAppCallback2(requestType, code, msg);
    }

    public static void onCertificationResult(int result) {
        // Three pairs of certification names reach three different helpers; within a pair the int
        // result is passed unchanged.
        helper().certificationCallback2(result);
    }

    public static void onShowCertificationResult(int result) {
        helper().certificationCallback2(result);
    }

    public static void onCheckCertificationed(int result) {
        helper().checkCertificationedCallback2(result);
    }

    public static void onCertificationStateResult(int result) {
        helper().checkCertificationedCallback2(result);
    }

    public static void onCheckNeedCertification(int result) {
        helper().needCertificationCallback2(result);
    }

    public static void onCheckNeedCertificationResult(int result) {
        helper().needCertificationCallback2(result);
    }

    public static void onSensitiveCheckDone(String result) {
        helper().checkThirdSensitiveInfoCallback2(result);
    }

    // Upgrade, review, share, screen

    public static void notifyUpgradeState(int forceUpgrade, int showCloseBtn) {
        // Three names for the upgrade state; both ints pass unchanged.
        helper().upgradeStateCallback2(forceUpgrade, showCloseBtn);
    }

    public static void onUpgradeState(int forceUpgrade, int showCloseBtn) {
        helper().upgradeStateCallback2(forceUpgrade, showCloseBtn);
    }

    public static void onUpgradeStateChanged(int forceUpgrade, int showCloseBtn) {
        helper().upgradeStateCallback2(forceUpgrade, showCloseBtn);
    }

    /** The review (comment) page has been offered to the user. */
    public static void onReviewDone() {
        // Sends the fixed tag "comment", so onFeedbackOver("comment") has the same effect.
        helper().feedbackOverCallback2("comment");
    }

    public static void onShowEvaluate() {
        // Delegates instead of calling the helper directly, so it always matches onReviewDone.
        onReviewDone();
    }

    public static void onShare(int platType) {
        // The share and invite callbacks each have two names with unchanged arguments.
        helper().afterShareApp2(platType);
    }

    public static void onShareResult(int platType) {
        helper().afterShareApp2(platType);
    }

    public static void onInviteShortLink(String activityId, String url) {
        helper().afInviteShortLinkCallback2(activityId, url);
    }

    public static void onBuildInviteShortLink(String activityId, String url) {
        helper().afInviteShortLinkCallback2(activityId, url);
    }

    public static void onScreenSizeChanged(int width, int height) {
        // Width and height are passed in that order.
        helper().notifyScreenSizeChanged2(width, height);
    }

    // Asset delivery

    public static void onAssetDownloadSuccess(String moduleName, String assetPath) {
        // Asset delivery has success, failure and progress, each under two names reaching one
        // helper.
        helper().downloadGoogleAssetSuccessCallBack2(moduleName, assetPath);
    }

    public static void onGoogleAssetDownloadSuccess(String moduleName, String assetPath) {
        helper().downloadGoogleAssetSuccessCallBack2(moduleName, assetPath);
    }

    public static void onAssetDownloadFailed(String moduleName, int errorCode) {
        helper().downloadGoogleAssetFailCallBack2(moduleName, errorCode);
    }

    public static void onGoogleAssetDownloadFail(String moduleName, int errorCode) {
        helper().downloadGoogleAssetFailCallBack2(moduleName, errorCode);
    }

    public static void onAssetDownloadProgress(String moduleName, long totalSize, long downloadSize) {
        // Total size is passed before downloaded size, both as longs.
        helper().downloadGoogleAssetScheduleCallBack2(moduleName, totalSize, downloadSize);
    }

    public static void onGoogleAssetDownloadProgress(String moduleName, long totalSize, long downloadSize) {
        helper().downloadGoogleAssetScheduleCallBack2(moduleName, totalSize, downloadSize);
    }

    // Cloud archive

    public static void onPullFenriRex(int code, String msg, String key, String value) {
        // The message comes before key and value here.
        helper().pullFenriRexCallback2(code, msg, key, value);
    }

    /** Called with the value before the message, as the archive callback hands them over. */
    public static void onFenriRexResult(int code, String value, String msg, String key) {
        // Example: onFenriRexResult(0, v, m, k) reaches the helper as (0, m, k, v), the same as
        // onPullFenriRex(0, m, k, v).
        helper().pullFenriRexCallback2(code, msg, key, value);
    }

    public static void onPullFenriRexBatch(int code, String msg, String keys, String valueJson, String mark) {
        helper().pullFenriRexBatchCallback2(code, msg, keys, valueJson, mark);
    }

    /** Called with the value before the message, as the archive callback hands them over. */
    public static void onFenriRexBatchResult(int code, String valueJson, String msg, String keys, String mark) {
        // Example: onFenriRexBatchResult(c, json, m, keys, mark) reaches the helper as (c, m,
        // keys, json, mark).
        helper().pullFenriRexBatchCallback2(code, msg, keys, valueJson, mark);
    }

    public static void onUploadFenriRex(int code, String msg, String key) {
        // Upload and delete each have two names with unchanged arguments.
        helper().uploadFenriRexCallback2(code, msg, key);
    }

    public static void onCloudUploadResult(int code, String msg, String key) {
        helper().uploadFenriRexCallback2(code, msg, key);
    }

    public static void onDeleteFenriRex(int code, String msg, String keys) {
        helper().deleteFenriRexCallback2(code, msg, keys);
    }

    public static void onArchiveDeleted(int code, String msg, String keys) {
        helper().deleteFenriRexCallback2(code, msg, keys);
    }

    // Rank lists

    public static void onRanklistAddRankData(int code, String result) {
        // The rank list names are easy to confuse: the add names reach one helper;
        // onRanklistQueryRank, onRanklistQueryResult and onRankListRewardResult reach the rank
        // query; onRanklistRequestRankData, onRanklistListResult and onRankListFinalResult reach
        // the list query; onRanklistRequestUserData, onUserRanklistResult and onRankListResult
        // reach the user list query.
        helper().ranklistAddRankDataCallback2(code, result);
    }

    public static void onRanklistAddResult(int code, String result) {
        helper().ranklistAddRankDataCallback2(code, result);
    }

    public static void onRanklistQueryRank(int code, String result) {
        helper().ranklistQueryRankCallback2(code, result);
    }

    public static void onRanklistQueryResult(int code, String result) {
        helper().ranklistQueryRankCallback2(code, result);
    }

    public static void onRankListRewardResult(int code, String result) {
        // Goes to the rank query helper; there is no separate reward helper.
        helper().ranklistQueryRankCallback2(code, result);
    }

    public static void onRanklistRequestRankData(int code, String result) {
        helper().ranklistQueryRankListCallback2(code, result);
    }

    public static void onRanklistListResult(int code, String result) {
        helper().ranklistQueryRankListCallback2(code, result);
    }

    public static void onRankListFinalResult(int code, String result) {
        helper().ranklistQueryRankListCallback2(code, result);
    }

    public static void onRanklistRequestUserData(int code, String result) {
        helper().ranklistQueryUserRankListCallback2(code, result);
    }

    public static void onUserRanklistResult(int code, String result) {
        helper().ranklistQueryUserRankListCallback2(code, result);
    }

    public static void onRankListResult(int code, String result) {
        // Reaches the user list query, not the plain list query.
        helper().ranklistQueryUserRankListCallback2(code, result);
    }

    // Redeem and exchange codes

    public static void onRedeemGetAllInfo(String code, String msg) {
        // Redeem results carry code and message as strings; each step has two or three names
        // reaching one helper.
        helper().redeemGetAllInfoCallback2(code, msg);
    }

    public static void onRedeemAllInfoResult(String code, String msg) {
        helper().redeemGetAllInfoCallback2(code, msg);
    }

    public static void onRedeemGetCode(String code, String msg) {
        helper().redeemGetCodeCallback2(code, msg);
    }

    public static void onRedeemCodeResult(String code, String msg) {
        helper().redeemGetCodeCallback2(code, msg);
    }

    public static void onRedeemOffCode(String code, String msg) {
        helper().redeemOffCodeCallback2(code, msg);
    }

    public static void onRedeemOffCodeResult(String code, String msg) {
        helper().redeemOffCodeCallback2(code, msg);
    }

    public static void onRedeemOfflineResult(String code, String msg) {
        helper().redeemOffCodeCallback2(code, msg);
    }

    public static void onRedeemVerifyCode(String code, String msg) {
        helper().redeemVerifyCodeCallback2(code, msg);
    }

    public static void onRedeemVerifyCodeResult(String code, String msg) {
        helper().redeemVerifyCodeCallback2(code, msg);
    }

    public static void onRedeemVerifyResult(String code, String msg) {
        helper().redeemVerifyCodeCallback2(code, msg);
    }

    public static void onExchangeCodeVerify(String code, String msg) {
        // The two exchange-code steps each have one name and one helper.
        helper().exchangeCodeVerifyCallback2(code, msg);
    }

    public static void onExchangeCodeConfirm(String code, String msg) {
        helper().exchangeCodeConfirmCallback2(code, msg);
    }

    // Watch

    /** The watch connection has been set up (or has failed). */
    public static void onWatchConnected(int state) {
        // Not interchangeable with onWatchConnect below, because the two reach different helpers.
        helper().initWatchConnect2(state);
    }

    /** The connection state seen while receiving from the watch. */
    public static void onWatchConnect(int state) {
        helper().receiveMessageConnectStateCallBack2(state);
    }

    public static void onWatchFile(String filePath) {
        helper().receiveFileFromWatchCallBack2(filePath);
    }

    public static void onWatchMessage(String msg) {
        helper().receiveMessageFromWatchCallBack2(msg);
    }

    public static void onSendFileToWatch(int code) {
        // File and message send results go to separate helpers, each taking only the code.
        helper().sendFileToWatchSendResultCallBack2(code);
    }

    public static void onSendMessageToWatch(int code) {
        helper().sendMessageToWatchSendResultCallBack2(code);
    }

    public static void onCancelFileToWatch(int code) {
        helper().cancelFileToWatchCancelResultCallBack2(code);
    }

    public static void onCancelFileTransferResult(int code) {
        helper().cancelFileToWatchCancelResultCallBack2(code);
    }

    public static void onSendFileToWatchProgress(long progress) {
        // Both progress names pass the long unchanged.
        helper().querySendFileToWatchProgress2(progress);
    }

    public static void sendFileToWatchProgress(long progress) {
        helper().querySendFileToWatchProgress2(progress);
    }

    // Pay results, orders, restores and subscriptions

    public static void onPayResult(String orderId, String status, String msg, String platOrderId, long finishDate, String receipt) {
        // All six pay values pass in the same order, with finishDate kept as a long.
        helper().trackPlatPayResultToServer2(orderId, status, msg, platOrderId, finishDate, receipt);
    }

    public static void onRestoreResult(List<Map<String, String>> list) {
        // Restored, failed, fixed and refunded order lists each reach their own helper, and the
        // list references pass as they are.
        helper().startRestoreStaticCallback2(list);
    }

    public static void onFailedOrders(List<Map<String, String>> list) {
        helper().getFailedOrdersByPlatCallback2(list);
    }

    public static void onFixOrders(List<Map<String, String>> list) {
        helper().getFixOrdersByPlatCallback2(list);
    }

    public static void onRefundProducts(List<Map<String, String>> list) {
        helper().getRefundProductCallback2(list);
    }

    public static void onSubscriptionResult(String productId, int status, String expiresDate) {
        // The status is an int, placed between the product id and the expiry string.
        helper().getSubscriptionResultCallBack2(productId, status, expiresDate);
    }

    // Login account data

    public static void onLoginAppServer(int code, String userInfo) {
        helper().loginAppServerCallback2(code, userInfo);
    }

    public static void onLoginUploadUserData(int code, String key) {
        helper().loginUploadUserDataCallback2(code, key);
    }

    public static void onLoginGetUserData(int code, String key, String info) {
        // The three-argument overload reaches loginGetUserDataCallback2; the four-argument one
        // with a user id reaches loginGetUserDataCallback, a different helper.
        helper().loginGetUserDataCallback2(code, key, info);
    }

    public static void onLoginGetUserData(int code, String userId, String key, String info) {
        helper().loginGetUserDataCallback(code, userId, key, info);
    }

    // Microphone and game log

    public static void onRecordAudioPermission(boolean granted) {
        // The microphone answer has its own helper, separate from the camera and album ones.
        helper().requestRecordAudioPermissionCallback2(granted);
    }

    public static void onGameLogUploaded() {
        // Takes no arguments, so only the event itself is forwarded.
        helper().gameLogUploadSusCallback2();
    }

    public static void onFeedbackOver(String tag) {
        // Passes any tag through; onReviewDone is this call with "comment".
        helper().feedbackOverCallback2(tag);
    }

    /** The path of the file the user chose in the file selector. */
    public static void onFileSelected(String path) {
        helper().serverFileSelectorCallBack2(path);
    }
}
