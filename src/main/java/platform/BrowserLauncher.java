/*
 * Opens the URL with ACTION_VIEW in whatever app handles it. A null activity or an empty URL is
 * ignored.
 */
package platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;

/** Opens a web address in the device's browser. */
public class BrowserLauncher {

    public static void open(Activity act, String url) {
        if (act == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the URL, the failure is only logged. The caller is not told.
            LogUtil.e("BrowserLauncher", "no browser for " + url);
        }
    }
}
