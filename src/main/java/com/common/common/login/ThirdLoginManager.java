/*
 * Starts third-party SDK logins and manages the screen while one runs. reLogin can lay a
 * full-screen view over the current activity that swallows every touch, then hands a LoginCallback
 * to PayManagerHelper. That callback shares this singleton's loginDialog, showing its retry dialog
 * and re-entering reLogin. removeInterruptView must be called after success to take the mask down,
 * because failures and retries keep it.
 */
package com.common.common.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.common.FeatureSettings;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.PayManagerHelper;
import com.common.common.utils.LogUtil;

import callback.ErrorCallback;

/**
 * describe: 第三方Sdk登錄的決策中心
 */
public class ThirdLoginManager {
    private View touchMask;

    private ThirdLoginManager() {
    }

    /**
     * The login type comes from the AppLoginType feature setting, defaulting to 30. A user token
     * containing "HIDDEN_LOGIN_BTN" forces any value except 2 to 0. For example, a setting of 5
     * returns 0, while 2 stays 2.
     */
    public static int getLoginType(Context activity) {
        int loginType = FeatureSettings.getInt("AppLoginType", 30);
        if (UserAppHelper.getUserToken().contains("HIDDEN_LOGIN_BTN")) {
            if (loginType != 2) {
                loginType = 0;
            }
        }
        return loginType;
    }


    private static volatile ThirdLoginManager instance;

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    AlertDialog loginDialog;

    final void log(String msg) {
        LogUtil.info("COM-Login", msg);
    }

    /**
     * 发起登录
     *
     * @param reLogin:true 时遮挡界面，登录失败后弹出重试对话框；false 时把失败交给回调
     */
    public void reLogin(final boolean reLogin, final ErrorCallback errorCallback) {
        log("reLoginThirdSDK");
        final Activity hostActivity = ActManager.getInstance().getActProvider().getAct();
        // The mask is created when none is up (a successful login removes it), and only for
        // reLogin calls on a live activity. Retries reuse it.
        if (touchMask == null && reLogin && hostActivity != null && (!(hostActivity.isFinishing()))) {
            touchMask = new View(hostActivity);
            touchMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes every touch, so views beneath the mask get none.
                    return true;
                }
            });
            hostActivity.addContentView(touchMask, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The previous retry dialog goes before a new attempt, so it never stays over the login.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        // hostActivity may be null here; the callback then skips the dialog path even when reLogin
        // is true.
        PayManagerHelper.getInstance().thirdUserLogin(new LoginCallback(this, errorCallback, reLogin, hostActivity));
    }

    /** After a successful login the touch mask goes. */
    public void removeInterruptView() {
        if (touchMask != null && touchMask.getParent() != null) {
            ((ViewGroup) touchMask.getParent()).removeView(touchMask);
        }
        touchMask = null;
    }
}
