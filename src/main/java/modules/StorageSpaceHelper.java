/*
 * Measures the bytes available on the storage holding the app's files folder and compares them
 * with a 100 MiB floor. When space is short, it shows a warning with the free megabytes on the
 * current activity before letting the caller go on.
 */
package modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.StatFs;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.storagespace.ICheckStorageSpaceCallback;
import com.wellaria.animals.monster.master.mashup.R;

/**
 * Checks the free space of the app's storage. Below MIN_FREE_BYTES the player is told in a window;
 * the callback hears when that window closes, or at once when there is space (or no activity to
 * show the window on).
 */
public class StorageSpaceHelper {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    public static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public static long getFreeBytes(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }

    public static void check(final ICheckStorageSpaceCallback callback) {
        Context context = UserAppHelper.getInstance().getContext();
        // With no context the space counts as unlimited, so the callback still runs at once.
        long free = context == null ? Long.MAX_VALUE : getFreeBytes(context);
        LogUtil.d("StorageSpaceHelper", "free bytes: " + free);
        // The callback fires exactly once on every path: here directly, otherwise from the
        // dialog's dismiss listener.
        if (free >= MIN_FREE_BYTES || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.onWindowClosed();
            return;
        }
        final Activity activity = (Activity) context;
        // Dialogs must be built and shown on the UI thread; free / 1 MiB gives whole megabytes,
        // e.g. 52,428,800 bytes shows 50.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.storage_low_message, free / (1024 * 1024)))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> callback.onWindowClosed())
                .show());
    }
}
