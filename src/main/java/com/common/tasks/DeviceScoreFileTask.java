/*
 * Background task that writes the device performance score to a text file once, guarded by a pref
 * switch and a stored done flag.
 */
package com.common.tasks;

import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.utils.DevicePerformanceUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.tasker.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class DeviceScoreFileTask extends BackgroundTask {

    private static final String TAG = "DeviceScoreFileTask";

    private static final String FILE_NAME = "deviceScore.txt";
    private static final String KEY_SP_DEVICE_SCORE = "key_device_score";

    /**
     * 写入手机性能评分到应用 files 目录下的 deviceScore.txt
     */
    @Override
    public void run() {
        if (!PrefsHelper.getBoolean("IS_ENABLE_SCORE_FILE", false)) {
            return;
        }
        // This checks the stored flag, not the file, so deleting the file does not cause a rewrite
        // while the flag is true.
        if (SharedPreferencesUtil.getInstance().getBoolean(KEY_SP_DEVICE_SCORE, false)) {
            LogUtil.d(TAG, "deviceScore file exists");
            return;
        }
        File file = new File(UserApp.curApp().getFilesDir(), FILE_NAME);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            int score = DevicePerformanceUtil.getPerformanceScore(UserApp.curApp());
            // The score is written as decimal text, so 85 becomes the bytes of "85" in the default
            // charset; opening the stream replaces any earlier contents.
            fos.write(String.valueOf(score).getBytes());
            // The flag is set only after the write returns; on any exception it stays false and
            // the next run tries again.
            SharedPreferencesUtil.getInstance().setBoolean(KEY_SP_DEVICE_SCORE, true);
            LogUtil.d(TAG, String.format(Locale.ENGLISH, "deviceScore file write success, score:%d", score));
        } catch (Exception e) {
            LogUtil.d(TAG, String.format(Locale.ENGLISH, "deviceScore file write fail : %s", e.getMessage()));
        }
    }
}
