/*
 * Static helpers that log each call and forward it to an upgrade provider found through
 * ServiceLocator. The dialogs and the entrance check use ForeignUpgradeProvider, while start-up
 * config loading uses UpgradeProvider, so either provider can be present without the other.
 */
package app.bridge;

import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.UpgradeProvider;

import locator.ServiceLocator;

/**
 * description：更新助手
 */
public class UpgradeHelper {
    private static String TAG = "UpgradeHelper";

    /**
     * 显示默认的配置更新对话框
     *
     * @param context 上下文
     */
    public static void showConfigDialog(Context context) {
        // The log line is written before the lookup, so it appears even when no provider is found
        // and the call does nothing.
        LogUtil.log(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider provider = ServiceLocator.getInstance().getService(ForeignUpgradeProvider.class);
        if (provider != null) {
            provider.showConfigDialog(context);
        }
    }

    /**
     * 显示点击更新对话框
     *
     */
    public static void showClickDialog() {
        LogUtil.log(TAG, "call showClickDialog method");
        ForeignUpgradeProvider provider = ServiceLocator.getInstance().getService(ForeignUpgradeProvider.class);
        if (provider != null) {
            provider.showClickDialog();
        }
    }

    /**
     * 客户端启动的时候，加载更新版本配置
     */
    public static void onWelcomeLoadConfig() {
        LogUtil.log(TAG, "call onWelcomeLoadConfig method");
        // Uses UpgradeProvider rather than ForeignUpgradeProvider, unlike the other methods here.
        UpgradeProvider provider = ServiceLocator.getInstance().getService(UpgradeProvider.class);
        if (provider != null) {
            provider.onWelcomeLoadConfig();
        }
    }

    /**
     * 检查是否显示更新入口
     *
     * @return true 为显示更新入口，false 为不显示更新入口
     */
    public static boolean checkShowUpdateEntrance() {
        LogUtil.log(TAG, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider provider = ServiceLocator.getInstance().getService(ForeignUpgradeProvider.class);
        if (provider != null) {
            return provider.checkShowUpdateEntrance();
        }
        // With no ForeignUpgradeProvider, the result is false, which hides the update entrance.
        return false;
    }
}
