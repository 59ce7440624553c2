/*
 * Initializes the OneSignal SDK through its provider, but only when a FirebaseProvider is also
 * registered; if either provider is missing, nothing happens.
 */
package app.bridge;

import locator.ServiceLocator;

import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

public class OneSignalInitHelper {

    public static void init(){
        FirebaseProvider firebase = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        if (firebase != null){
            OneSignalProvider onesignal = ServiceLocator.getInstance().getProvider(OneSignalProvider.class);
            if (onesignal != null){
                onesignal.initSDK();
            }
        }
    }

}
