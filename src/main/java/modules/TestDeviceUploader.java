/*
 * Writes a small JSON description of the device to the cache folder and hands that file to
 * OssUploadHelper for upload. The object is named after the device id and stored under the package
 * name. It runs only with a context on a debug or dev version, and the upload's outcome is only
 * logged.
 */
package modules;

import android.content.Context;
import android.os.Build;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.route.device.TestDeviceUploadProvider;
import com.common.route.oss.OSSProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.bridge.OssUploadHelper;

/**
 * On a test device (a debug build, or the developer switch on) the device's description goes to the
 * object storage (bucket "testdevice", folder package name, file device-id.json), so that the team
 * knows its test devices; on any other device nothing is sent.
 */
public class TestDeviceUploader implements TestDeviceUploadProvider {

    static final String BUCKET = "testdevice";

    @Override
    public void uploadDevice() {
        Context context = UserAppHelper.getAppContext();
        // Both gates come before any work, so a build that is neither debug nor dev never writes
        // the file.
        if (context == null || !(UserApp.isDebugVersion() || UserApp.isDevVersion())) {
            return;
        }
        String deviceId = DevicesUtils.getDeviceId();
        // The same cache file is reused and overwritten on every call.
        File file = new File(context.getCacheDir(), "test_device.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Fields: deviceId, model, brand, sdk, appVersion and channel; a JSON or write error
            // is caught here and stops the upload.
            JSONObject device = new JSONObject().put("deviceId", deviceId).put("model", Build.MODEL)
                    .put("brand", Build.BRAND).put("sdk", Build.VERSION.SDK_INT)
                    .put("appVersion", UserApp.getVersionName(context)).put("channel", UserApp.getAppChannelStatic());
            out.write(device.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("TestDeviceUploader", "device info not written: " + e);
            return;
        }
        // The object name is the device id plus .json, so a later upload from the same device
        // replaces the earlier one.
        OssUploadHelper.uploadFile(BUCKET, context.getPackageName(), deviceId + ".json", file.getPath(), false,
                new OSSProvider.OnUploadListener() {
                    @Override
                    public void onFailed(Exception e) {
                        LogUtil.e("TestDeviceUploader", "test device not uploaded: " + e);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.d("TestDeviceUploader", "test device uploaded: " + deviceId);
                    }
                });
    }
}
