package com.common.common.helper;

import com.common.route.account.AccountLoginProvider;

import callback.ErrorCallback;
import locator.ServiceLocator;

/**
 * The app's door to the pay/sign-in SDK's account login. The login itself is the registered
 * AccountLoginProvider's third-party SDK login; without one the callback hears the failure.
 */
public class PayManagerHelper {

    private static final PayManagerHelper instance = new PayManagerHelper();

    public static PayManagerHelper getInstance() {
        return instance;
    }

    public void thirdUserLogin(ErrorCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginThirdSDK();
        } else if (callback != null) {
            callback.onError(2, "没有登录实现");
        }
    }
}
