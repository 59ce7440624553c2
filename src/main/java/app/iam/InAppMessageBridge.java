/*
 * Forwards in-app message calls to the FIAMProvider. Each method looks the provider up in the
 * ServiceLocator container at call time and does nothing when none is registered, so calls made
 * before registration are dropped rather than queued.
 */
package app.iam;

import locator.ServiceLocator;

import com.common.route.statistic.firebase.FIAMProvider;

public class InAppMessageBridge {

    public static void triggerEvent(String eventName) {
        FIAMProvider provider = ServiceLocator.getContainer().get(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(eventName);
        }
    }

    public static void setInAppMsgOpenState(boolean isOpen) {
        FIAMProvider provider = ServiceLocator.getContainer().get(FIAMProvider.class);
        if (provider != null) {
            provider.setInAppMsgOpenState(isOpen);
        }
    }

    public static void registerListener() {
        FIAMProvider provider = ServiceLocator.getContainer().get(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }
}
