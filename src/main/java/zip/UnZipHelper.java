/*
 * A lazily created singleton that runs one unzip per call inside a task submitted to
 * WorkManagerHelper. The "@assets/" prefix sends the path to ZipUtils.unzipFromAssets, and any
 * other path goes to unzipFromFile. The outcome goes to the callback from inside the task, tagged
 * with the caller's tag.
 */
package zip;

import android.text.TextUtils;

import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.common.zipfile.UnZipException;

public class UnZipHelper {

    private static volatile UnZipHelper instance;

    private UnZipHelper() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static UnZipHelper getInstance() {
        if (instance == null) {
            synchronized (UnZipHelper.class) {
                if (instance == null) {
                    instance = new UnZipHelper();
                }
            }
        }
        return instance;
    }

    public void unzipAsync(String path, String outPutDir, String tag,UnZipCallback callback) {
        WorkManagerHelper.submit(new BackgroundTask("UnZipHelper") {
            @Override
            public void execute() {
                String result;
                try {
                    // A null or empty path reports failure with that same path and never reaches
                    // ZipUtils.
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("@assets/")) {
                            result = ZipUtils.unzipFromAssets(path, outPutDir);
                        } else {
                            result = ZipUtils.unzipFromFile(path, outPutDir);
                        }
                        // result is the created output subdirectory, not outPutDir itself.
                        callback.onSuccess(tag, result);
                    } else {
                        callback.onFailure(tag, path);
                    }

                } catch (UnZipException e) {
                    e.printStackTrace();
                    // Both ZipUtils unzip methods report failures as UnZipException, so this path
                    // covers bad paths, I/O errors and escaping entries.
                    callback.onFailure(tag, path);
                }
            }
        });
    }
}
