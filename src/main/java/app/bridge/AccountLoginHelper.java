/*
 * Forwards account login, logout, user-data sync and activity lifecycle calls to the
 * AccountLoginProvider that ServiceLocator returns. It looks the provider up again on every call
 * instead of caching it. When no provider is registered, most void calls do nothing and queries
 * return 0 or an empty string. The interactive login entry points instead report error code 2
 * through their ErrorCallback (0 for loginCom), and accountLoginOff falls back to
 * AccountLoginOffHelper. loginWithForceConfig is the only method that uses ThirdLoginManager
 * rather than the provider.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ErrorCallback;
import locator.ServiceLocator;

import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserAppHelper;
import com.common.common.login.ThirdLoginManager;
import com.common.common.utils.ConvertUtil;
import com.common.route.account.AccountLoginProvider;

/**
 * 将登录相关调用转发给已注册的 AccountLoginProvider
 */
public class AccountLoginHelper {

    /**
     * Hands the Application to the provider for its setup, and is silently skipped when no
     * provider is registered.
     */
    public static void init(Application application) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(application);
        }
    }

    /**
     * Returns 0 when no provider exists, so callers cannot tell a missing provider apart from a
     * provider that reports state 0.
     */
    public static int loginState() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginState();
        }
        return 0;
    }

    /**
     * Starts a login without UI for the given group, daily number and event. The callback is not
     * passed to the provider; it only receives error 2 when no provider is registered.
     */
    public static void noUiLoginApp(String groupId, String dailyNum, String event, ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverNoUiLoginApp(groupId, dailyNum, event);
        } else {
            // The callback is invoked without a null check, so callers must pass a non-null
            // callback whenever the provider may be absent.
            callback.onError(2, "没有登录实现");
        }
    }

    /**
     * Follows the same pattern as noUiLoginApp: the provider's default login runs, or the callback
     * gets error 2 when there is no provider.
     */
    public static void loginApp(ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginApp();
        } else {
            callback.onError(2, "没有登录实现");
        }
    }

    /**
     * loginType is forwarded unchanged; this method neither validates nor maps it.
     */
    public static void loginOtherType(int loginType, ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginAppOtherType(loginType);
        } else {
            callback.onError(2, "没有登录实现");
        }
    }

    public static void switchAccount(ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverSwitchAccount();
        } else {
            callback.onError(2, "没有登录实现");
        }
    }

    public static void exitLogin() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginExit();
        }
    }

    public static void showUserCenter() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginShowUserCenter();
        }
    }

    /**
     * Returns an empty string rather than null without a provider, so callers can compare or parse
     * the result without a null check.
     */
    public static String supportItemInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        }

        return "";
    }

    /**
     * isLogin is passed straight through, and an empty string is returned when there is no
     * provider.
     */
    public static String getUserInfo(boolean isLogin) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginGetUserInfo(isLogin);
        }
        return "";
    }

    /**
     * The plain, Batch and 1_5 get and upload methods below all pass dataMd5 through unchanged.
     * They differ only in the provider method called and its extra arguments, and each does
     * nothing without a provider.
     */
    public static void getLoginData(String dataMd5) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData(dataMd5);
        }
    }

    public static void getLoginDataBatch(String type, String dataMd5) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetDataBatch(type, dataMd5);
        }
    }

    public static void getLoginData1_5(String dataMd5) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData1_5(dataMd5);
        }
    }

    public static void uploadLoginData(String userStatus, String dataMd5, boolean isLogin) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData(userStatus, dataMd5, isLogin);
        }
    }

    public static void uploadLoginDataBatch(String userStatus, String dataMd5) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadDataBatch(userStatus, dataMd5);
        }
    }

    public static void uploadLoginData1_5(String userStatus, String dataMd5, boolean isLogin) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData1_5(userStatus, dataMd5, isLogin);
        }
    }

    public static void clearUserData() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverClearUserData();
        }
    }

    public static void clearLoginInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginClearInfoStatic();
        }
    }

    public static void changeLoginAccount() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }

    /**
     * Unlike the other calls, account logoff still runs without a provider, through
     * AccountLoginOffHelper.loginOff().
     */
    public static void accountLoginOff() {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.doAccountLoginOff();
        } else {
            AccountLoginOffHelper.loginOff();
        }
    }

    public static void loginGetUnionCode(String type, String packageDir) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetUnionCode(type, packageDir);
        }
    }

    /**
     * Forwards the pre-create lifecycle hook as received; savedInstanceState may be null, as on a
     * first launch.
     */
    public static void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    /**
     * Hands the activity result to the provider unchanged, so request codes are matched there, not
     * here.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports error code 0 instead of 2 when no provider exists; type and args are forwarded
     * unchanged.
     */
    public static void loginCom(int type, String args, ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.loginComStatic(type, args);
        } else {
            callback.onError(0, "没有登录实现");
        }
    }

    /**
     * Works out a force-login flag from online config and a stored preference, then asks
     * ThirdLoginManager to log in again with that flag and the callback.
     */
    public static void loginWithForceConfig(ErrorCallback errorCallback) {
        Context context = UserAppHelper.getInstance().getContext();

        // The online config key is built at runtime by KeyCodec.StringDecoder from the two byte
        // arrays.
        String configKey = KeyCodec.StringDecoder.decode(new byte[]{-99, -101, -115, -90, -97, -106, -117, -102, -100, -90, -107, -106, -98, -112, -105}, new byte[]{-7});
        // The online value goes through ConvertUtil.toInt with the stored "forceLogin" int (0 when
        // unset) as its second argument. Only a result of exactly 1 enables forced login, so 0, 2
        // or any other number leaves it off.
        boolean isForceLogin = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams(context, configKey), PrefsHelper.getInt("forceLogin", 0)) == 1;
        ThirdLoginManager.getInstance().reLogin(isForceLogin, errorCallback);
    }

    /**
     * Unlike loginApp and the other entry points, this one tolerates a null callback and then
     * simply does nothing when no provider exists.
     */
    public static void touristBindThirdLogin(ErrorCallback errorCallback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverTouristBindThridLogin();
        }else {
            if (errorCallback != null) {
                errorCallback.onError(2, "没有登录实现");
            }
        }
    }

    /**
     * Passes the context to the provider's initInGameFirstSceneLoadEnd, or does nothing without a
     * provider.
     */
    public static void initInGameFirstScene(Context context) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }
}
