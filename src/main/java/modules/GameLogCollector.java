/*
 * Uploads a log file named by the game to object storage and reports back through GameCallbacks.
 * gameLogPathStatic checks the isOpenGameLogCollect preference, the app context and that the path
 * names an existing file, then builds the folder and object name and starts the upload through
 * OssUploadHelper. Only a successful upload calls back into the game. feedbackOverCallback
 * extracts a tag from the given text and passes it on.
 */
package modules;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.PrefsHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.log.GameLogCollectProvider;
import com.common.route.oss.OSSProvider;

import org.json.JSONObject;

import java.io.File;

import app.bridge.OssUploadHelper;

/**
 * Collects the game's own log: while the build setting isOpenGameLogCollect is on, the log file the
 * game names is uploaded to the object storage (bucket "gamelog", folder package/device id, named
 * tag_file); the game hears when it is up. The end of a feedback reaches the game with its tag.
 */
public class GameLogCollector implements GameLogCollectProvider {

    static final String BUCKET = "gamelog";

    @Override
    public void gameLogPathStatic(String path, String tag) {
        Context context = UserAppHelper.getAppContext();
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        // Any failed condition only logs; the game is not told.
        if (!PrefsHelper.getBoolean("isOpenGameLogCollect", false) || context == null || file == null || !file.isFile()) {
            LogUtil.d("GameLogCollector", "game log not collected: " + path);
            return;
        }
        // Tag "crash" with file game.log gives crash_game.log; with no tag, the file name alone.
        String name = (TextUtils.isEmpty(tag) ? "" : tag + "_") + file.getName();
        // The folder is package/device id, which keeps each device's uploads apart.
        OssUploadHelper.uploadFile(BUCKET, context.getPackageName() + "/" + DevicesUtils.getDeviceId(), name,
                file.getPath(), false, new OSSProvider.OnUploadListener() {
                    @Override
                    public void onFailed(Exception e) {
                        LogUtil.e("GameLogCollector", "game log upload failed: " + e);
                    }

                    @Override
                    public void onSuccess() {
                        GameCallbacks.onGameLogUploaded();
                    }
                });
    }

    /** json: {"tag": "..."}, or the tag itself. */
    @Override
    public void feedbackOverCallback(String json) {
        String tag = json;
        try {
            // A JSON object without "tag", or text that is not JSON, falls back to the whole
            // string; for example "level3" stays "level3".
            tag = new JSONObject(json).optString("tag", json);
        } catch (Exception notJson) {
            // the tag as it is
        }
        GameCallbacks.onFeedbackOver(tag);
    }
}
