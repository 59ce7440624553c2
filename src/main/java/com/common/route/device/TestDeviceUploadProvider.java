/*
 * A route interface with one method, extending C2dSoundPlayer, that reports this device.
 */
package com.common.route.device;

import base.C2dSoundPlayer;

/** Test-device route: reports this device to the test-device list. */
public interface TestDeviceUploadProvider extends C2dSoundPlayer {

    void uploadDevice();
}
