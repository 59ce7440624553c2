/*
 * Reports microphone support and permission, forwards permission results to GameCallbacks, and
 * runs a loudness meter. Starting opens an AudioRecord and a daemon thread that reads blocks and
 * publishes decibels into a shared field. Stopping clears the recorder field, which ends that
 * thread's loop, and then releases the recorder. Start, stop and the publish step share the
 * object's lock, so no reading lands after a stop.
 */
package modules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.voicecontrol.VoiceControlProvider;

/**
 * The microphone over AudioRecord: whether it can be used, the record permission (its result goes
 * to the game), and the live sound level in decibels (20·log10 of the RMS of 16-bit samples, 0 for
 * silence, about 90 at full scale), measured on a thread of its own while it runs.
 */
public class VoiceControlModule implements VoiceControlProvider {

    /**
     * Permission request code; onRequestPermissionsResult ignores results with any other code.
     */
    static final int REQUEST_CODE = 7150;
    /**
     * 8,000 samples per second, read as mono 16-bit PCM.
     */
    private static final int RATE = 8000;

    /**
     * Non-null while measuring; the measuring thread compares it with its own recorder to know
     * when to stop.
     */
    private volatile AudioRecord record;
    private volatile int decibel;

    private static Context context() {
        return UserAppHelper.getAppContext();
    }

    private static boolean granted(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getMicSupportStatus() {
        Context context = context();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            // -1 no microphone, 0 present but not granted, 1 usable.
            return -1;
        }
        return granted(context) ? 1 : 0;
    }

    @Override
    public void requestRecordAudioPermission() {
        // The check uses the app context, but a request needs an Activity; with none the game
        // hears a denial at once.
        Context current = UserAppHelper.getInstance().getContext();
        if (granted(context())) {
            GameCallbacks.onRecordAudioPermission(true);
        } else if (current instanceof Activity) {
            ((Activity) current).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        } else {
            GameCallbacks.onRecordAudioPermission(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty result array, as for an interrupted request, counts as denied.
            GameCallbacks.onRecordAudioPermission(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public synchronized boolean startGetAudioDecibelStatic() {
        // A second start while running reports success without opening another recorder.
        if (record != null) {
            return true;
        }
        if (!granted(context())) {
            return false;
        }
        // getMinBufferSize returns a negative code on error; taking the max with 1024 bytes keeps
        // the size positive.
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1024);
        try {
            final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            record = recorder;
            // size is in bytes and each sample takes 2, so each read asks for size / 2 samples,
            // e.g. 1024 bytes gives 512.
            Thread thread = new Thread(() -> measure(recorder, size / 2), "mic-decibel");
            // As a daemon it does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (Exception e) {
            LogUtil.e("VoiceControlModule", "microphone not started: " + e);
            return false;
        }
    }

    private void measure(AudioRecord recorder, int samples) {
        short[] buffer = new short[samples];
        // Runs until stop clears the field or a new start puts another recorder there.
        while (record == recorder) {
            int read = recorder.read(buffer, 0, samples);
            // A read of 0 tries again; a negative read is an AudioRecord error code and ends the
            // thread.
            if (read <= 0) {
                if (read < 0) {
                    return;
                }
                continue;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) buffer[i] * buffer[i];
            }
            double rms = Math.sqrt(sum / read);
            synchronized (this) {
                // a level measured while the game stops the microphone is dropped
                if (record == recorder) {
                    // RMS below 1 counts as silence and gives 0; e.g. RMS 1000 gives 20 ·
                    // log10(1000) = 60, and full scale 32767 gives about 90.
                    decibel = rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
                }
            }
        }
    }

    @Override
    public synchronized boolean stopGetAudioDecibelStatic() {
        AudioRecord recorder = record;
        if (recorder == null) {
            return false;
        }
        // Cleared before stopping so the measuring loop and its publish check both see the end.
        record = null;
        decibel = 0;
        try {
            // stop throws IllegalStateException on a recorder that isn't recording; release runs
            // either way.
            recorder.stop();
        } catch (Exception ignored) {
            // already stopped
        }
        recorder.release();
        return true;
    }

    @Override
    public int getAudioDecibelStatic() {
        return decibel;
    }
}
