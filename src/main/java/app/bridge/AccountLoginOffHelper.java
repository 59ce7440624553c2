/*
 * Starts an account log-off through the ThirdLoginOffProvider registered in the ServiceLocator.
 */
package app.bridge;

import com.common.route.account.ThirdLoginOffProvider;

import locator.ServiceLocator;

/**
 * Account log-off (closing the account) through the registered ThirdLoginOffProvider; without one
 * nothing happens.
 */
public class AccountLoginOffHelper {

    public static void loginOff() {
        ThirdLoginOffProvider provider = ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        // With no registered provider the request is dropped, and the caller is not told.
        if (provider != null) {
            provider.doLogOff();
        }
    }
}
