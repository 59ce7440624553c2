/*
 * Declares a log-off action and a callback for when log-off succeeds.
 */
package com.common.route.account;

import base.C2dSoundPlayer;

public interface ThirdLoginOffProvider extends C2dSoundPlayer {

    public void doLogOff();

    public void doLogOffSuccess();

}
