/*
 * Starts the OneSignal SDK with the app id stored under ONESIGNAL_APP_ID, and skips start-up when
 * no id is set.
 */
package app.install;

import android.text.TextUtils;

import com.common.common.PrefsHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.onesignal.OneSignalProvider;
import com.onesignal.OneSignal;

/**
 * The OneSignal push module; its app id comes from the manifest meta-data ONESIGNAL_APP_ID, and
 * without one nothing starts.
 */
public class OneSignalModule implements OneSignalProvider {

    @Override
    public void initSDK() {
        String appId = PrefsHelper.getString("ONESIGNAL_APP_ID", "");
        if (TextUtils.isEmpty(appId)) {
            LogUtil.d("COM-OneSignalModule", "no ONESIGNAL_APP_ID, push off");
            return;
        }
        // Uses the context from UserAppHelper rather than one supplied by the caller.
        OneSignal.initWithContext(UserAppHelper.getAppContext(), appId);
    }
}
