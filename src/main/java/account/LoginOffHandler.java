/*
 * Passes the log-off-success signal to whichever ThirdLoginOffProvider the ServiceLocator holds.
 */
package account;

import com.common.route.account.ThirdLoginOffProvider;

import locator.ServiceLocator;

/**
 * The game has finished its part of an account log-off; the registered ThirdLoginOffProvider
 * completes it. Without one nothing happens.
 */
public class LoginOffHandler {

    public static void onLoginOffSuccess() {
        ThirdLoginOffProvider provider = ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        // With no provider the call does nothing, so callers need not check registration first.
        if (provider != null) {
            provider.doLogOffSuccess();
        }
    }
}
