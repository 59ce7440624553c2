package game.bridge;

import config.AppConfigFacade;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.game.SensitiveInfoResultCallback;
import com.common.route.certification.CertificationResultCallback;
import com.common.route.privacy.NewGDPRDelegate;

import java.util.Locale;

import org.json.JSONArray;

import util.JsonArgParser;
import app.bridge.CertificationHelper;
import app.bridge.EligibleAgeHelper;
import app.bridge.GameBanHaoDialog;
import app.bridge.PrivacyRecallHelper;
import app.bridge.ThirdSensitiveInfoChecker;
import privacy.GdprHelper;
import policy.PolicyNavigator;

/**
 * Static bridge that answers the game's numbered actions (2001–2032). Yes/no answers come back as
 * the strings "1" and "0", and other results also come back as strings.
 */
public class GameBridgeHelper2 {

    /**
     * The answer is inverted: "0" means show the licence-info button and "1" means hide it. "0" is
     * returned only when the channel locale contains "cn", the app local is not "1", and the
     * online parameter ShowBanhaoInGame is exactly "0".
     */
    public static String getGameBanHaoType() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2021, function = getGameBanHaoType");
        UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,游戏调用，获取是否显示\"版号信息\"文字按钮");
        if (!UserApp.curApp().getChannelLocal().contains("cn")) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,非简体中文");
            return "1";
        }
        String channel = GameBridgeHelper5.getAppLocal();
        if (TextUtils.equals(channel, "1")) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,非国内应用");
            return "1";
        }
        String showBanHao = AppConfigFacade.getConfigValue("ShowBanhaoInGame");
        UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,在线参数" + "ShowBanhaoInGame" + "：" + showBanHao);
        // A missing, empty or any other config value falls through to "1", so the button stays
        // hidden unless the parameter explicitly says "0".
        if (!TextUtils.isEmpty(showBanHao) && "0".equals(showBanHao)) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,在线参数" + "ShowBanhaoInGame" + "==0,显示");
            return "0";
        }
        return "1";
    }

    public static void showAllowedUserATTrackStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2024，function = showAllowedUserATTrackStatic");
    }

    public static void showCertificationDialog() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2014，function = showCertificationDialog");

    }

    //显示条款
    public static void gotoTermsServiceStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2003, function = gotoTermsServiceStatic");
        PolicyNavigator.gotoTermsServiceStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    //判断是否弹出用户条约界面
    public static String isShowUserProtocolStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2005, function = isShowUserProtocolStatic");
        // The preference defaults to true, so an install that has never stored it answers "1".
        boolean isShowUserProtocol = PrefsHelper.getBoolean(
                "isShowUserProtocol", true);
        return isShowUserProtocol ? "1" : "0";
    }

    public static String isSatisfiedGDPREngagementStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2028, function = isSatisfiedGDPREngagementStatic");
        boolean result = GdprHelper.isSatisfiedEngagement();
        LogUtil.logInfo("GameBridgeHelper", "isSatisfiedGDPREngagementStatic---result:" + result);
        return result ? "1" : "0";
    }

    public static String getShiLingTiShiStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2016, function = getShiLingTiShiStatic");
        return getShilingtishi(1);
    }

    public static void getATTrackStateStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2023，function = getATTrackStateStatic");
    }

    public static void checkSensitiveWord() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2032，function = checkSensitiveWord/checkSensitiveWordCocos");
    }

    public static void setCertification(String certString, String certString1) {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2015，function = setCertification");
    }

    //检测是否需要实名认证
    public static void checkNeedCertification() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2011, function = checkNeedCertification");
        UserApp.LogD("GameBridgeHelper", "checkCertificationBtb,游戏调用实名认证检测");
        // Locale.ENGLISH keeps the upper-casing independent of the device language, so
        // locale-specific letter rules cannot break the substring checks.
        String upperCase = UserApp.getAppChannelStatic().toUpperCase(Locale.ENGLISH);
        UserApp.LogD("GameBridgeHelper", "渠道大写：" + upperCase);
        // Only channels containing OPPO, and neither OVERSEA nor FOREIGN, go on to the real check.
        // Every other channel is told at once that certification is not needed (0).
        if (!upperCase.contains("OPPO") ||
                upperCase.contains("OVERSEA") ||
                upperCase.contains("FOREIGN")) {
            UserApp.LogD("GameBridgeHelper", "回调游戏不需要显示实名认证");
            GameCallbacks.onCheckNeedCertificationResult(0);
            return;
        }
        UserApp.LogD("GameBridgeHelper", "调用检测认证结果");
        // Without a context the game still gets an answer, the same "not needed" 0.
        if (UserAppHelper.getInstance().getContext() == null) {
            //回调游戏检测结果
            GameCallbacks.onCheckNeedCertificationResult(0);
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes false here, where showCertification passes true for the same call.
                    CertificationHelper.checkCertification(UserApp.curApp(), false, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            UserApp.LogD("GameBridgeHelper", "调用检测认证结果 isCertificated：" + isCertificated);
                            //回调游戏检测结果
                            GameCallbacks.onCheckNeedCertificationResult(isCertificated ? 0 : 1);
                        }
                    });
                }
            });
        }
    }

    //显示隐私政策
    public static void gotoPrivacyPolicyStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2004, function = gotoPrivacyPolicyStatic");
        PolicyNavigator.gotoPrivacyPolicyStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    //是否显示实名认证界面
    public static String isShowRealNameRegistration() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2009, function = isShowRealNameRegistration");
        boolean ShowRealNameRegistration = PrefsHelper.getBoolean("ShowRealNameRegistration", true);
        return ShowRealNameRegistration ? "1" : "0";
    }

    //检测是否已经实名
    public static void checkCertificationed() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2012, function = checkCertificationed");
        UserApp.LogD("GameBridgeHelper", "checkCertificationed,游戏调用是否已经实名认证");
        // Unlike checkNeedCertification, a missing context returns without any callback, so the
        // game gets no result.
        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    CertificationHelper.checkCertification(UserApp.curApp(), false, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            // 1 means certificated here.
                            GameCallbacks.onCertificationStateResult(isCertificated ? 1 : 0);
                        }
                    });
                }
            });
        }
    }

    //显示适龄提示弹窗
    public static void showEligibleAgeAlertStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2019, function = showEligibleAgeAlertStatic");
        EligibleAgeHelper.showEligibleAgeAlert((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * Routes an action code to its handler. Actions without a return value, and unknown codes,
     * yield "". param2 is read only by 2027. 2015 and 2017 take param1 and param3, and 2031 takes
     * only param3.
     */
    public static String dispatchAction(int actionType, String param1, String param2, String param3) {
        switch (actionType) {
            case 2001:
                return isShowPolicy();
            case 2002:
                return isShowPolicyStub();
            case 2003:
                gotoTermsServiceStatic();
                break;
            case 2004:
                gotoPrivacyPolicyStatic();
                break;
            case 2005:
                return isShowUserProtocolStatic();
            case 2006:
                return showPrivacyRecallStatic();
            case 2007:
                openPrivacyRecallActStatic();
                break;
            case 2008:
                return getAppInfoPageVersion();
            case 2009:
                return isShowRealNameRegistration();
            case 2010:
                return isShowContactInformation();
            case 2011:
                checkNeedCertification();
                break;
            case 2012:
                checkCertificationed();
                break;
            case 2013:
                showCertification();
                break;
            case 2014:
                showCertificationDialog();
                break;
            case 2015:
                setCertification(param1, param3);
                break;
            case 2016:
                return getShiLingTiShiStatic();
            case 2017:
                return getShilingtishiByType(param1 ,param3);
            case 2018:
                return getUnderAgeLimitLevelStatic();
            case 2019:
                showEligibleAgeAlertStatic();
                break;
            case 2020:
                return isShowUnderAgeIconStatic();
            case 2021:
                return getGameBanHaoType();
            case 2022:
                showGameBanHao();
                break;
            case 2023:
                getATTrackStateStatic();
                break;
            case 2024:
                showAllowedUserATTrackStatic();
                break;
            case 2025:
                return isRequestLocationInEeaOrUnknownStatic();
            case 2026:
                showGDPRDialogStatic();
                break;
            case 2027:
                showGDPRInAppStatic(param1, param2, param3);
                break;
            case 2028:
                return isSatisfiedGDPREngagementStatic();
            case 2029:
                return getGDPRStateCodeStatic();
            case 2030:
                checkSensitiveWordByUrlStatic();
                break;
            case 2031:
                checkThirdSensitiveInfoStatic(param3);
                break;
            case 2032:
                checkSensitiveWord();
                break;
        }
        return "";
    }

    /**
     * Always answers "0", whatever the state.
     */
    public static String isShowPolicyStub() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2002, function = isShowPolicy");
        return "0";
    }


    //是否显示联系信息
    public static String isShowContactInformation() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2010, function = isShowContactInformation");
        boolean ShowContactInformation = PrefsHelper.getBoolean("ShowContactInformation", true);
        return ShowContactInformation ? "1" : "0";
    }

    public static void openPrivacyRecallActStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2007, function = openPrivacyRecallActStatic");
        PrivacyRecallHelper.openPrivacyRecallAct();
    }

    /**
     * Builds the age-rating text from the "shilingtishi" string resource. It is built only while
     * the under-age icon is disabled, and otherwise stays "". Example: with limit level 12, every
     * "_age_" becomes "12".
     */
    private static String getShilingtishi(int type){
        LogUtil.logInfo("GameBridgeHelper", "getShilingtishi");
        String str = "";
        if(!isUnderAgeIconEnabled()){
            str = UserApp.curApp().getResources().getString(
                    UserApp.curApp().getResources().getIdentifier("shilingtishi", "string", UserApp.curApp().getPackageName()));
            int  limitLevle = EligibleAgeHelper.getUnderAgeLimitLevel();
            UserApp.LogD("获取适龄提示, defalutDhilingtishi"+str+",underAgeLimitLevel:"+limitLevle);
            // A level of 0, or text without the "_age_" placeholder, gives "" rather than the raw
            // template.
            if(limitLevle!=0 && !TextUtils.isEmpty(str) && str.contains("_age_")){
                str = str.replace("_age_",String.valueOf(limitLevle));
            }else{
                str = "";
            }
        }
        // Only type 1 strips the line breaks. Any other type returns the text with its newlines.
        if (type == 1)
            if (!TextUtils.isEmpty(str)) {
                str = str.replaceAll("\n", "");
            }
        UserApp.LogD("获取适龄提示："+str);
        return str;
    }


    //根据type显示GDPR二次同意
    public static void showGDPRInAppStatic(String param1, String param2, String param3) {
        // param3 takes precedence as a JSON array [requestType, message]. Example: "[2,\"hi\"]"
        // gives requestType 2 and message "hi". param1 and param2 are read only when param3 is
        // empty.
        int requestType = 0;
        String sec_msg = "";
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            requestType = array.optInt(0, 0);
            sec_msg = array.optString(1);
        } else {
            requestType = JsonArgParser.parseInt(param1, 0);
            sec_msg = param2;
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 2027, function = showGDPRInAppStatic, requestType = "
                + requestType + ", msg = " + sec_msg);
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        // With no activity, or one that is finishing, nothing is shown and onGDPRComplete is never
        // called.
        if (activity != null && !activity.isFinishing()) {
            // These copies are needed because requestType and sec_msg are reassigned above. The
            // anonymous Runnable can only capture effectively final locals.
            int finalRequestType = requestType;
            String finalSec_msg = sec_msg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GdprHelper.showGdprDialog(activity, finalRequestType, finalSec_msg, new NewGDPRDelegate() {
                        @Override
                        public void onComplete(int requestType, int code, String msg) {
                            LogUtil.logInfo("GameBridgeHelper", "showGDPRInAppStatic---onComplete---requestType:"
                                    + requestType + ",code:" + code + ",msg:" + msg);
                            GameCallbacks.onGDPRComplete(requestType, code, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * True only for an app whose local is "0" and a device whose region is "cn"
     * (case-insensitive). It then follows the ShowUnderAgeIcon preference, which defaults to true.
     */
    private static boolean isUnderAgeIconEnabled(){
        if(!TextUtils.equals(GameBridgeHelper5.getAppLocal(),"0") || !"cn".equalsIgnoreCase(DevicesUtils.getRegionCode(UserApp.curApp()))){
            //非国内应用/非国内地区不显示
            return false;
        }
        return PrefsHelper.getBoolean("ShowUnderAgeIcon", true);
    }

    //获取适龄提示
    public static String getShilingtishiByType(String param1, String param3){
        int type = 0;
        // Same precedence as showGDPRInAppStatic: the first element of the param3 array wins.
        // param1 is the fallback, and 0 is used if neither gives a number.
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            type = array.optInt(0, 0);
        } else {
            type = JsonArgParser.parseInt(param1, 0);
        }

        LogUtil.logInfo("GameBridgeHelper", "action = 2017, function = getShilingtishi, type = " + type);
        return getShilingtishi(type);
    }

    public static String getUnderAgeLimitLevelStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2018, function = getUnderAgeLimitLevelStatic");
        // Reports "0" whenever the under-age icon is not enabled, whatever the stored limit level.
        int level = 0;
        if(isUnderAgeIconEnabled()){
            level = EligibleAgeHelper.getUnderAgeLimitLevel();
        }
        LogUtil.logInfo("GameBridgeHelper", "getUnderAgeLimitLevelStatic---level:" + level);
        return String.valueOf(level);
    }

    public static void checkSensitiveWordByUrlStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2030，function = checkSensitiveWordByUrlStatic");
    }

    public static String isShowPolicy() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2001, function = isShowPolicy");
        boolean result = PolicyNavigator.isShowPolicy(UserAppHelper.getInstance().getContext());
        return result ? "1" : "0";
    }

    //获取当前用户gdpr代码
    public static String getGDPRStateCodeStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2029, function = getGDPRStateCodeStatic");
        int result = GdprHelper.getStateCode((Activity) UserAppHelper.getInstance().getContext());
        LogUtil.logInfo("GameBridgeHelper", "getGDPRStateCode---result:" + result);
        return String.valueOf(result);
    }

    public static String getAppInfoPageVersion() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2008, function = getAppInfoPageVersion");
        boolean result = com.common.common.utils.AppInfoPageUtil.isNewInfoPage();
        // "2" selects the new app-info page and "1" the old one.
        return String.valueOf(result ? 2 : 1);
    }

    public static void showGDPRDialogStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2026, function = showGDPRDialogStatic");
        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always requests type 1 with an empty message, unlike 2027, which takes both from
                // the game.
                GdprHelper.showGdprDialog(UserAppHelper.getInstance().getContext(), 1, "", new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int requestType, int code, String msg) {
                        LogUtil.logInfo("GameBridgeHelper", "showGDPRInApp---onComplete---requestType:"
                                + requestType + ",code:" + code + ",msg:" + msg);
                        GameCallbacks.onGDPRComplete(requestType, code, msg);
                    }
                });
            }
        });
    }

    /**
     * Reads only param3, as [type, checkInfo, scene]. An empty param3 sends type 0 with empty info
     * and scene. The result reaches the game through SensitiveInfoResultCallback.
     */
    public static void checkThirdSensitiveInfoStatic(String param3) {
        int type = 0;
        String checkInfo = "";
        String scene = "";
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            type = array.optInt(0, 0);
            checkInfo = array.optString(1);
            scene = array.optString(2);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 2031, function = checkThirdSensitiveInfoStatic, type = " + type
                + ", checkInfo = " + checkInfo + ", scene = " + scene);
        ThirdSensitiveInfoChecker.checkThirdSensitiveInfo(type, checkInfo, scene, new SensitiveInfoResultCallback());
    }

    //获取是否显示游戏内添加未成年图标
    public static String isShowUnderAgeIconStatic() {

        LogUtil.logInfo("GameBridgeHelper", "action = 2020, function = isShowUnderAgeIconStatic");
        boolean result = isUnderAgeIconEnabled();
        LogUtil.logInfo("GameBridgeHelper", "isShowUnderAgeIconStatic:"+result);
        return result ? "1" : "0";
    }

    public static void showGameBanHao() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2022, function = showGameBanHao");
        UserApp.LogD("GameBridgeHelper", "showGameBanHao,游戏调用展示版本信息web");

        // A missing context returns silently and no dialog is shown.
        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    GameBanHaoDialog.show(UserAppHelper.getInstance().getContext());
                }
            });
        }
    }

    //请求显示召回
    public static String showPrivacyRecallStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2006, function = showPrivacyRecallStatic");
        boolean result = PrivacyRecallHelper.showPrivacyRecall();
        LogUtil.logInfo("GameBridgeHelper", "showPrivacyRecallStatic---result:" + result);
        return result ? "1" : "0";
    }

    //显示实名认证界面
    public static void showCertification() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2013, function = showCertification");
        UserApp.LogD("GameBridgeHelper", "showCertification,游戏调用实名认证");

        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // Passes true, unlike the two check-only callers, which pass false. The
                    // callback reports 1 for certificated.
                    CertificationHelper.checkCertification(UserApp.curApp(), true, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            GameCallbacks.onShowCertificationResult(isCertificated ? 1 : 0);
                        }
                    });
                }
            });
        }
    }

    public static String isRequestLocationInEeaOrUnknownStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2025, function = isRequestLocationInEeaOrUnknownStatic");
        return GdprHelper.isInEeaOrUnknown() ? "1" : "0";
    }
}
