/*
 * Keeps one pending callback between thirdUserLogin and onThirdLoginResult: the first stores it
 * and starts the provider's login, and the second takes and clears it before acting. A second
 * login started before the first ends replaces the stored callback, so only the newest caller
 * hears a failure.
 */
package com.common.common.helper;

import com.common.common.login.ThirdLoginManager;
import com.common.route.account.AccountLoginProvider;

import callback.ErrorCallback;
import locator.ServiceLocator;

/**
 * The app's door to the pay/sign-in SDK's account login. The login itself is the registered
 * AccountLoginProvider's third-party SDK login, which reports its outcome to onThirdLoginResult;
 * without a provider the callback hears the failure.
 */
public class PayManagerHelper {

    private static final PayManagerHelper instance = new PayManagerHelper();

    public static PayManagerHelper getInstance() {
        return instance;
    }

    /**
     * Set only when a provider exists; read and cleared once per result.
     */
    private ErrorCallback thirdLoginCallback;

    public void thirdUserLogin(ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            thirdLoginCallback = callback;
            provider.serverLoginThirdSDK();
        } else if (callback != null) {
            // Code 2 goes straight to the caller and nothing is stored, so a later
            // onThirdLoginResult finds no callback.
            callback.onError(2, "没有登录实现");
        }
    }

    /**
     * The provider's third-party login ended: a failure reaches the login's callback, a success
     * lifts the login's touch mask.
     */
    public void onThirdLoginResult(boolean success, int code, String msg) {
        ErrorCallback callback = thirdLoginCallback;
        // Cleared before acting so a repeated result cannot reach the same callback twice; on
        // success the callback is dropped without being called.
        thirdLoginCallback = null;
        if (success) {
            ThirdLoginManager.getInstance().removeInterruptView();
        } else if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
