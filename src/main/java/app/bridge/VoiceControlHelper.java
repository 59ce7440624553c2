/*
 * Forwards microphone, decibel and permission calls to VoiceControlProvider and caches the first
 * non-null lookup from ServiceLocator in a static field. Without a provider, calls fall back to
 * -1, 0 or false, or do nothing.
 */
package app.bridge;

import com.common.route.voicecontrol.VoiceControlProvider;

import locator.ServiceLocator;

public class VoiceControlHelper {

    private static VoiceControlProvider cachedProvider = null;

    /**
     * 🔧 通用 Provider 获取方法（带缓存）
     */
    private static VoiceControlProvider getProvider() {
        // The lookup is retried while the field is null, so a provider registered later is still
        // picked up; once set, it is never replaced.
        if (cachedProvider == null) {
            cachedProvider = ServiceLocator.getInstance().getService(VoiceControlProvider.class);
        }
        return cachedProvider;
    }

    public static int getMicSupportStatus() {
        VoiceControlProvider provider = getProvider();
        return provider != null ? provider.getMicSupportStatus() : -1;
    }

    public static int getAudioDecibel() {
        VoiceControlProvider provider = getProvider();
        return provider != null ? provider.getAudioDecibelStatic() : 0;
    }

    public static boolean stopAudioDecibel() {
        VoiceControlProvider provider = getProvider();
        // Short-circuits to false without a provider; otherwise it returns the provider's answer.
        return provider != null && provider.stopGetAudioDecibelStatic();
    }

    public static void requestRecordAudioPermission() {
        VoiceControlProvider provider = getProvider();
        if (provider != null) {
            provider.requestRecordAudioPermission();
        }
    }

    public static boolean startAudioDecibel() {
        VoiceControlProvider provider = getProvider();
        return provider != null && provider.startGetAudioDecibelStatic();
    }

    /**
     * The permission result's arguments are passed through unchanged; with no provider they are
     * dropped.
     */
    public static void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        VoiceControlProvider provider = getProvider();
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
