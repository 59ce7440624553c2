/*
 * Declares the in-app-message calls: trigger by event name, switch display on or off, and register
 * the listener.
 */
package com.common.route.statistic.firebase;

import base.C2dSoundPlayer;

/**
 * Firebase In-App Messaging route.
 */
public interface FIAMProvider extends C2dSoundPlayer {

    void triggerEvent(String eventName);

    void setInAppMsgOpenState(boolean isOpen);

    void registerFIAMListener();
}
