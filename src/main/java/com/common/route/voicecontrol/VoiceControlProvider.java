/*
 * Declares the microphone calls: support status, the record permission request, and starting,
 * reading and stopping the sound level.
 */
package com.common.route.voicecontrol;

import base.C2dSoundPlayer;

/** Microphone route: support state, record permission and the live sound level. */
public interface VoiceControlProvider extends C2dSoundPlayer {

    /** 1 usable, 0 no permission yet, -1 no microphone. */
    int getMicSupportStatus();

    int getAudioDecibelStatic();

    boolean startGetAudioDecibelStatic();

    boolean stopGetAudioDecibelStatic();

    void requestRecordAudioPermission();

    /**
     * Receives the host's permission results that follow requestRecordAudioPermission.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
