/*
 * Bridges numbered login actions from the game to the account layer: dispatch maps each action
 * code from 1001 to 1033 onto one static method, which reads its arguments, logs the call and
 * forwards it to AccountLoginHelper or LoginOffHandler. Most methods take arguments two ways: when
 * the bridge JSON string is non-empty, positional entries of the parsed array win, and otherwise
 * the plain dispatch key and value are used. Results come back either as the returned string or
 * later through GameCallbacks, once the login layer invokes the callback lambda passed to it.
 * Methods that start interactive login hop onto the UI thread of an Activity first.
 */
package game.bridge;

import parser.JsonArgParser;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.login.ThirdLoginManager;
import com.common.common.utils.LogUtil;
import com.common.game.AdmobSdkHelper;
import com.common.game.GameCallbacks;

import org.json.JSONArray;

import app.bridge.AccountLoginHelper;
import account.LoginOffHandler;
import callback.ErrorCallback;

/**
 * Stateless holder of static bridge methods; it keeps no fields, so every call depends only on its
 * arguments and on the shared login singletons it reaches.
 */
public class GameBridgeHelper3 {


    /**
     * Kept as action 1021 so dispatch still has a target; it only writes a log line.
     */
    public static void getCancelAccountStatus() {
        LogUtil.log("GameBridgeHelper", "此方法已废弃，action = 1021，function = getCancelAccountStatus");

        //空方法 已废弃
    }

    /**
     * Action 1010: the login type comes from element 0 of the JSON array when JSON is present,
     * else from the dispatch key parsed with 0 as fallback, e.g. "[3]" gives 3 and an empty JSON
     * with key "5" gives 5.
     */
    public static void serverLoginAppOtherType(String dispatchAction, String bridgeJsonString) {
        int stringTempType = 0;
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            // JSONArray.optInt returns the given default 0 when the entry is missing or not
            // numeric, so a malformed array still reaches loginOtherType with type 0.
            stringTempType = JsonArgParser.parseArray(bridgeJsonString)
                    .optInt(0, 0);
        } else {
            stringTempType = JsonArgParser.parseInt(dispatchAction, 0);
        }
        LogUtil.log("GameBridgeHelper", "action = 1010, function = serverLoginAppOtherTypeStatic, type = " + stringTempType);
        // The game learns of the outcome only through the callback, not through a return value.
        AccountLoginHelper.loginOtherType(stringTempType, (code, msg) -> onOtherTypeLoginResult(code, msg));
    }

    /**
     * Reports server login with the fixed value 2 whatever code and msg the login layer passes.
     */
    private static void onOtherTypeLoginResult(int code, String msg) {
        GameCallbacks.notifyServerLogin(2);
    }

    /**
     * Action 1020 needs all three arguments in the JSON array; with empty JSON nothing is logged
     * or sent, since the dispatch key and value are never consulted here.
     */
    public static void serverNoUiLoginSwitchAccount(String bridgeJsonString) {
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            // optString yields an empty string for any missing position, so a one-element array
            // still calls noUiLoginApp with empty openId and password.
            String type = argsArray.optString(0);
            String openId = argsArray.optString(1);
            String unionPassword = argsArray.optString(2);
            // The password is masked in the log while type and openId appear in clear.
            LogUtil.log("GameBridgeHelper", "action = 1020, function = serverNoUiLoginSwitchAccount, type = " + type + ", openId = " + openId + ", unionPassword = ***");
            AccountLoginHelper.noUiLoginApp(type, openId, unionPassword, (code, msg) -> onNoUiLoginResult(code, msg));
        }
    }

    /**
     * Notifies the no-UI login result as the string "2" regardless of the callback's code.
     */
    private static void onNoUiLoginResult(int code, String msg) {
        GameCallbacks.notifyNoUiLogin("2");
    }

    public static void serverLoginClearInfo() {
        LogUtil.log("GameBridgeHelper", "action = 1015, function = serverLoginClearInfoStatic");
        AccountLoginHelper.clearLoginInfo();
    }

    public static void loginAppServer() {
        LogUtil.log("GameBridgeHelper", "action = 1004, function = loginAppServerStatic");
        AccountLoginHelper.changeLoginAccount();
    }

    /**
     * Action 1001 decides login button visibility from the app version type string, e.g.
     * "X_HIDDEN_LOGIN_BTN" yields "0", while null or any string without that marker yields "1".
     */
    public static String showLogin() {
        LogUtil.log("GameBridgeHelper", "action = 1001, function = showLogin");
        String verType = UserApp.getAppVerType();
        //1：显示登录（默认值），0：隐藏登录
        if (verType != null && verType.contains("HIDDEN_LOGIN_BTN")) {
            return "0";
        }
        return "1";  //默认显示
    }


    /**
     * Action 1027; compare with 1031, which calls the same uploadLoginData with the third argument
     * true instead of false.
     */
    public static void serverLoginUploadData(String dispatchKey, String dispatchValue, String bridgeJsonString) {
        String key = "";
        String value = "";
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            key = argsArray.optString(0);
            value = argsArray.optString(1);
        } else {
            // Null dispatch arguments are turned into empty strings so the log line and upload
            // never receive null; JSON-sourced values are already non-null through optString.
            if (dispatchKey == null) {
                dispatchKey = "";
            }
            key = dispatchKey;

            if (dispatchValue == null) {
                dispatchValue = "";
            }
            value = dispatchValue;
        }

        LogUtil.log("GameBridgeHelper", "action = 1027, function = serverLoginUploadDataStatic, key = " + key + ", value = " + value);
        AccountLoginHelper.uploadLoginData(key, value, false);
    }


    /**
     * 服务器登陆状态
     */
    public static String loginServerState() {
        LogUtil.log("GameBridgeHelper", "action = 1003, function = loginServerStateStatic");
        // Same state query as action 1008; this path also writes the value through UserApp.LogD
        // before converting it to a decimal string.
        int resultTemp = AccountLoginHelper.loginState();
        UserApp.LogD("GameActHelper-游戏调用loginServerStateStatic 返回loginState:" + resultTemp);
        return resultTemp + "";
    }


    public static void serverLoginShowUserCenter() {
        LogUtil.log("GameBridgeHelper", "action = 1012, function = serverLoginShowUserCenterStatic");
        AccountLoginHelper.showUserCenter();
    }

    /**
     * Shared by action 1002: it schedules login on the current helper's Activity and returns at
     * once, so the returned value is always the initial empty string and never a login outcome.
     */
    private static String showComLogin(int tempType) {
        String tempReslt = "";

        LogUtil.log("GameBridgeHelper", "loginComStatic---inOrOut:" + tempType);
        // The cast assumes the ActManager current helper is an AdmobSdkHelper; if it or its
        // Activity is null, no login is started and no callback fires.
        AdmobSdkHelper gameActHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentHelper();
        if (gameActHelper != null && gameActHelper.getAct() != null) {
            gameActHelper.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //发起登录
                    String strLoginType = String.valueOf(ThirdLoginManager.getLoginType(UserAppHelper.getInstance().getContext()));
                    // Failures reach the game as notifyLoginResult(0, msg); success reporting
                    // happens inside the login layer, not here.
                    ErrorCallback loginErrorCallback = new ErrorCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            UserApp.LogD("COM-Login", "登入失败， code = " + code + ", msg = " + msg);
                            GameCallbacks.notifyLoginResult(0, msg);
                        }
                    };

                    // Type "2" bypasses the requested in/out type and uses the server-forced
                    // configuration; any other value, including an unset one, goes through
                    // loginCom with the caller's tempType.
                    if (TextUtils.equals("2", strLoginType)) {  //优先走后台配置的强制的登录方式
                        AccountLoginHelper.loginWithForceConfig(loginErrorCallback);
                    } else {
                        AccountLoginHelper.loginCom(tempType, strLoginType, loginErrorCallback);
                    }

                }
            });
        }
        return tempReslt;
    }

    /**
     * Action 1022 kept only as a logged no-op.
     */
    public static void cancelAccount() {
        LogUtil.log("GameBridgeHelper", "此方法已废弃，action = 1022，function = cancelAccount");

        //空方法 已废弃
    }

    /**
     * Action 1024; same argument rules as 1027 but it goes to uploadLoginData1_5, and action 1030
     * is identical except for passing true.
     */
    public static void loginUploadUserData(String dispatchKey, String dispatchValue, String json) {
        String keyInfo = "";
        String valueInfo = "";
        if (!TextUtils.isEmpty(json)) {
            JSONArray dataArray = JsonArgParser.parseArray(json);
            keyInfo = dataArray.optString(0);
            valueInfo = dataArray.optString(1);
        } else {
            if (dispatchKey == null) {
                dispatchKey = "";
            }
            keyInfo = dispatchKey;

            if (dispatchValue == null) {
                dispatchValue = "";
            }
            valueInfo = dispatchValue;
        }
        UserApp.LogD("GameActHelper-游戏调用loginUploadUserDataStatic" + "  keyInfo:" + keyInfo + " valueInfo:" + valueInfo);
        LogUtil.log("GameBridgeHelper", "action = 1024, function = loginUploadUserDataStatic, keyInfo = " + keyInfo + ", valueInfo = " + valueInfo);
        AccountLoginHelper.uploadLoginData1_5(keyInfo, valueInfo, false);
    }


    /**
     * Action 1031 differs from 1027 only in passing true as the third upload argument.
     */
    public static void serverLoginUploadUrlEncodeData(String dispatchKey, String dispatchValue, String bridgeJsonString) {
        String key = "";
        String value = "";
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            key = argsArray.optString(0);
            value = argsArray.optString(1);
        } else {
            if (dispatchKey == null) {
                dispatchKey = "";
            }
            key = dispatchKey;

            if (dispatchValue == null) {
                dispatchValue = "";
            }
            value = dispatchValue;
        }
        LogUtil.log("GameBridgeHelper", "action = 1031, function = serverLoginUploadUrlEncodeDataStatic, key = " + key + ", value = " + value);
        AccountLoginHelper.uploadLoginData(key, value, true);
    }

    /**
     * Action 1005 delivers the user info asynchronously through notifyCurrentUserInfo rather than
     * returning it; compare 1011, which returns getUserInfo(true) directly.
     */
    public static void loginGetCurrentUserInfo() {
        LogUtil.log("GameBridgeHelper", "action = 1005, function = loginGetCurrentUserInfo");
        // The application context is cast to Activity so runOnUiThread is available; a null or
        // finishing Activity means the game receives no notification at all.
        Activity tempAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tempAct != null && !tempAct.isFinishing()) {
            tempAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String userInfoStr = AccountLoginHelper.getUserInfo(false);
                    LogUtil.log("GameBridgeHelper", "loginGetCurrentUserInfo---userInfoStr:" + userInfoStr);
                    // Null and empty info both collapse to an empty string, so the callback never
                    // receives null.
                    if (TextUtils.isEmpty(userInfoStr)) {
                        GameCallbacks.notifyCurrentUserInfo("");
                    } else {
                        GameCallbacks.notifyCurrentUserInfo(userInfoStr);
                    }

                }
            });
        }
    }


    public static void serverLoginExit() {
        LogUtil.log("GameBridgeHelper", "action = 1014, function = serverLoginExitStatic");
        AccountLoginHelper.exitLogin();
    }

    /**
     * Action 1006 only logs; no dialog is touched.
     */
    public static void loginDismissDialog() {
        LogUtil.log("GameBridgeHelper", "action = 1006, function = loginDismissDialog");
        //空方法无实现
    }

    /**
     * Action 1002; the type parsing matches 1010, e.g. "[1]" gives 1, and the returned string is
     * whatever showComLogin returns.
     */
    public static String loginCom(String dispatchAction, String bridgeJsonString) {
        int stringTempType = 0;
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            stringTempType = JsonArgParser.parseArray(bridgeJsonString)
                    .optInt(0, 0);
        } else {
            stringTempType = JsonArgParser.parseInt(dispatchAction, 0);
        }
        LogUtil.log("GameBridgeHelper", "action = 1002, function = loginComStatic, inOrOut = " + stringTempType);
        return showComLogin(stringTempType);
    }


    /**
     * Action 1030, the true-flag counterpart of 1024.
     */
    public static void loginUploadUrlEncodeUserData(String dispatchKey, String dispatchValue, String json) {
        String keyInfo = "";
        String valueInfo = "";
        if (!TextUtils.isEmpty(json)) {
            JSONArray dataArray = JsonArgParser.parseArray(json);
            keyInfo = dataArray.optString(0);
            valueInfo = dataArray.optString(1);
        } else {
            if (dispatchKey == null) {
                dispatchKey = "";
            }
            keyInfo = dispatchKey;

            if (dispatchValue == null) {
                dispatchValue = "";
            }
            valueInfo = dispatchValue;
        }
        LogUtil.log("GameBridgeHelper", "action = 1030, function = loginUploadUrlEncodeUserDataStatic, keyInfo = " + keyInfo + ", valueInfo = " + valueInfo);
        AccountLoginHelper.uploadLoginData1_5(keyInfo, valueInfo, true);
    }


    /**
     * Used by switchAccount; reports server login as 2 regardless of the result code.
     */
    private static void onSwitchAccountResult(int code, String msg) {
        GameCallbacks.notifyServerLogin(2);
    }

    /**
     * Action 1028; unlike the upload methods, the key is not normalized, so with empty JSON a null
     * dispatch key is passed on as null.
     */
    public static void serverLoginGetData(String dispatchKey, String bridgeJsonString) {
        String key = dispatchKey;
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            key = argsArray.optString(0);
        }
        LogUtil.log("GameBridgeHelper", "action = 1028, function = serverLoginGetDataStatic, key = " + key);
        AccountLoginHelper.getLoginData(key);
    }

    /**
     * Action 1026 accepts a user id and key, but the lookup it issues is getLoginData by keyInfo
     * alone.
     */
    public static void loginGetUserData(String dispatchUserId, String dispatchKeyInfo, String json) {
        String userId = dispatchUserId;
        String keyInfo = dispatchKeyInfo;
        if (!TextUtils.isEmpty(json)) {
            JSONArray dataArray = JsonArgParser.parseArray(json);
            userId = dataArray.optString(0);
            keyInfo = dataArray.optString(1);
        }
        UserApp.LogD("GameActHelper-游戏调用loginGetUserDataStatic---userId:" + userId + ",keyInfo:" + keyInfo);
        LogUtil.log("GameBridgeHelper", "action = 1026, function = loginGetUserDataStatic, userId = " + userId + ", keyInfo = " + keyInfo);
        AccountLoginHelper.getLoginData(keyInfo);
    }

    /**
     * Action 1025 reads a single key and uses the 1_5 variant of the data lookup.
     */
    public static void loginGetUserDataByKey(String dispatchKeyInfo, String json) {
        String keyInfo = dispatchKeyInfo;
        if (!TextUtils.isEmpty(json)) {
            JSONArray dataArray = JsonArgParser.parseArray(json);
            keyInfo = dataArray.optString(0);
        }
        UserApp.LogD("GameActHelper-游戏调用loginGetUserDataStatic-keyInfo： " + keyInfo);
        LogUtil.log("GameBridgeHelper", "action = 1025, function = loginGetUserDataStatic, keyInfo = " + keyInfo);
        AccountLoginHelper.getLoginData1_5(keyInfo);

    }

    /**
     * Callback for serverLoginApp, reporting server login as 2.
     */
    private static void onServerExitResult(int code, String msg) {
        GameCallbacks.notifyServerLogin(2);
    }

    /**
     * Callback for serverNoUiLoginApp, reporting no-UI login as "2".
     */
    private static void onServerLoginAppResult(int code, String msg) {
        GameCallbacks.notifyNoUiLogin("2");
    }

    /**
     * Action 1007 starts login with the fixed type 107 and an empty login type string, on the UI
     * thread; nothing happens when the context is null.
     */
    public static void loginFacebook() {
        LogUtil.log("GameBridgeHelper", "action = 1007, function = loginFacebookStatic");
        Activity tempAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tempAct != null) {
            tempAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccountLoginHelper.loginCom(107, "", (code, msg) -> onFacebookLoginResult(code, msg));
                }

                // Only failures are reported here, as notifyLoginResult(0, msg).
                private static void onFacebookLoginResult(int code, String msg) {
                    GameCallbacks.notifyLoginResult(0, msg);
                }
            });
        }
    }

    /**
     * Action 1019 follows the same three-argument JSON layout as 1020 and is likewise skipped when
     * JSON is empty; only the result callback differs.
     */
    public static void serverNoUiLoginApp(String bridgeJsonString) {
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            String type = argsArray.optString(0);
            String openId = argsArray.optString(1);
            String unionPassword = argsArray.optString(2);
            LogUtil.log("GameBridgeHelper", "action = 1019, function = serverNoUiLoginAppStatic, type = " + type + ", openId = " + openId + ", unionPassword = ***");
            AccountLoginHelper.noUiLoginApp(type, openId, unionPassword, (code, msg) -> onServerLoginAppResult(code, msg));
        }
    }

    /**
     * Action 1017 goes to LoginOffHandler instead of AccountLoginHelper.
     */
    public static void doAccountLoginOffSuccess() {
        LogUtil.log("GameBridgeHelper", "action = 1017, function = doAccountLoginOffSuccessStatic");
        LoginOffHandler.onLoginOffSuccess();
    }


    /**
     * Action 1032; the log is written before the JSON override, so it shows the dispatch arguments
     * and the raw JSON rather than the values finally sent.
     */
    public static void serverLoginUploadDataBatch(String dispatchMap, String dispatchValue, String json) {
        String viMap = dispatchMap;
        String valueJson = dispatchValue;
        LogUtil.log("GameBridgeHelper", "action = 1032 serverLoginUploadDataBatchStatic keyValueJson = " + valueJson + ", mark = " + viMap + ", jsonString = " + json);

        // Element 0 replaces the mark and element 1 the key-value JSON; without JSON the dispatch
        // arguments are sent as given, null included.
        if (!TextUtils.isEmpty(json)) {
            JSONArray bridgeArray = JsonArgParser.parseArray(json);
            viMap = bridgeArray.optString(0);
            valueJson = bridgeArray.optString(1);
        }


        AccountLoginHelper.uploadLoginDataBatch(viMap, valueJson);
    }

    /**
     * Action 1033 mirrors 1032 for reads: mark and keys come from JSON elements 0 and 1 when JSON
     * is present, with logging done before that override.
     */
    public static void serverLoginGetDataBatch(String disMap, String dispatchValue, String json) {
        String viMap = disMap;
        String keys = dispatchValue;
        LogUtil.log("GameBridgeHelper", "action = 1033 erverLoginGetDataBatchStatic keys = " + keys + "mark = " + viMap + ", jsonString = " + json);

        if (!TextUtils.isEmpty(json)) {
            JSONArray bridgeArray = JsonArgParser.parseArray(json);
            viMap = bridgeArray.optString(0);
            keys = bridgeArray.optString(1);
        }

        AccountLoginHelper.getLoginDataBatch(viMap, keys);
    }

    /**
     * 按action分发游戏的登录相关调用，无返回值的调用返回空字符串
     */
    public static String dispatch(int action, String dispatchKey, String dispatchValue, String bridgeJsonString) {
        // Only actions 1001, 1002, 1003, 1008, 1011 and 1018 return a value; every other case
        // falls to the final empty string, as do codes outside 1001 to 1033.
        switch (action) {
            case 1001:
                return showLogin();
            case 1002:
                // For 1002 and 1010 the dispatch key carries the numeric type as text.
                return loginCom(dispatchKey, bridgeJsonString);
            case 1003:
                return loginServerState();
            case 1004:
                loginAppServer();
                break;
            case 1005:
                loginGetCurrentUserInfo();
                break;
            case 1006:
                loginDismissDialog();
                break;
            case 1007:
                loginFacebook();
                break;
            case 1008:
                return serverLoginState();
            case 1009:
                serverLoginApp();
                break;
            case 1010:
                serverLoginAppOtherType(dispatchKey, bridgeJsonString);
                break;
            case 1011:
                return serverLoginGetUserInfo();
            case 1012:
                serverLoginShowUserCenter();
                break;
            case 1013:
                serverLoginGetUnionCode(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1014:
                serverLoginExit();
                break;
            case 1015:
                serverLoginClearInfo();
                break;
            case 1016:
                doAccountLoginOff();
                break;
            case 1017:
                doAccountLoginOffSuccess();
                break;
            case 1018:
                return serverLoginSupportItemInfo();
            case 1019:
                serverNoUiLoginApp(bridgeJsonString);
                break;
            case 1020:
                serverNoUiLoginSwitchAccount(bridgeJsonString);
                break;
            case 1021:
                getCancelAccountStatus();
                break;
            case 1022:
                cancelAccount();
                break;
            case 1023:
                loginClearAppComInfo();
                break;
            case 1024:
                loginUploadUserData(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1025:
                // For 1025 and 1028 the dispatch key is the data key; dispatchValue is not used.
                loginGetUserDataByKey(dispatchKey, bridgeJsonString);
                break;
            case 1026:
                // For 1026 the dispatch key is the user id and dispatchValue the data key.
                loginGetUserData(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1027:
                serverLoginUploadData(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1028:
                serverLoginGetData(dispatchKey, bridgeJsonString);
                break;
            case 1029:
                serverLoginSwitchAccount();
                break;
            case 1030:
                loginUploadUrlEncodeUserData(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1031:
                serverLoginUploadUrlEncodeData(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1032:
                serverLoginUploadDataBatch(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            case 1033:
                serverLoginGetDataBatch(dispatchKey, dispatchValue, bridgeJsonString);
                break;
            default:
                break;
        }
        return "";
    }


    /**
     * Action 1016 starts account log-off; 1017 handles its success separately.
     */
    public static void doAccountLoginOff() {
        LogUtil.log("GameBridgeHelper", "action = 1016, function = doAccountLoginOffStatic");
        AccountLoginHelper.accountLoginOff();
    }


    /**
     * Action 1008 returns the login state as a decimal string without the extra debug log of 1003.
     */
    public static String serverLoginState() {
        LogUtil.log("GameBridgeHelper", "action = 1008, function = serverLoginStateStatic");
        return String.valueOf(AccountLoginHelper.loginState());
    }


    /**
     * Action 1009; its result is reported through onServerExitResult as server login 2.
     */
    public static void serverLoginApp() {
        LogUtil.log("GameBridgeHelper", "action = 1009, function = serverLoginAppStatic");
        AccountLoginHelper.loginApp((code, msg) -> onServerExitResult(code, msg));
    }

    /**
     * Action 1011 returns the info synchronously with true, where action 1005 uses false.
     */
    public static String serverLoginGetUserInfo() {
        LogUtil.log("GameBridgeHelper", "action = 1011, function = serverLoginGetUserInfoStatic");
        return AccountLoginHelper.getUserInfo(true);
    }

    /**
     * Action 1029 has no arguments; the outcome arrives via onSwitchAccountResult.
     */
    public static void serverLoginSwitchAccount() {
        LogUtil.log("GameBridgeHelper", "action = 1029, function = serverLoginSwitchAccount");
        AccountLoginHelper.switchAccount((code, msg) -> onSwitchAccountResult(code, msg));
    }

    public static String serverLoginSupportItemInfo() {
        LogUtil.log("GameBridgeHelper", "action = 1018, function = serverLoginSupportItemInfoStatic");
        return AccountLoginHelper.supportItemInfo();
    }

    /**
     * Action 1023 only logs.
     */
    public static void loginClearAppComInfo() {
        LogUtil.log("GameBridgeHelper", "暂无此方法，action = 1023，function = loginClearAppComInfoStatic");

        //空方法
    }

    /**
     * Action 1013 takes type and number from JSON elements 0 and 1, or from the dispatch key and
     * value with nulls turned into empty strings.
     */
    public static void serverLoginGetUnionCode(String dispatchType, String dispatchNumber, String bridgeJsonString) {
        String type = "";
        String number = "";
        if (!TextUtils.isEmpty(bridgeJsonString)) {
            JSONArray argsArray = JsonArgParser.parseArray(bridgeJsonString);
            type = argsArray.optString(0);
            number = argsArray.optString(1);
        } else {
            if (dispatchType == null) {
                dispatchType = "";
            }
            type = dispatchType;

            if (dispatchNumber == null) {
                dispatchNumber = "";
            }
            number = dispatchNumber;
        }
        LogUtil.log("GameBridgeHelper", "action = 1013, function = serverLoginGetUnionCodeStatic, type = " + type + ", number = " + number);
        AccountLoginHelper.loginGetUnionCode(type, number);
    }

}
