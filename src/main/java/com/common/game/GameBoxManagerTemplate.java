/*
 * Uses one eagerly built instance; a launch asks whether the package is available, then opens that
 * app or its store page, and reports the outcome once.
 */
package com.common.game;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.InstallChannelChecker;

/**
 * The game box: mini games are other apps, named by their package. An installed one is opened,
 * any other one's store page.
 */
public class GameBoxManagerTemplate {

    private static final GameBoxManagerTemplate instance = new GameBoxManagerTemplate();

    public static GameBoxManagerTemplate getInstance() {
        return instance;
    }

    public void launcherMiniGame(String gameId, MiniGameCallback callback) {
        Context context = UserAppHelper.getInstance().getContext();
        boolean launched = false;
        // With no context or an empty id nothing is tried and the callback gets false; the
        // callback must not be null, because it is called on every path.
        if (context != null && !TextUtils.isEmpty(gameId)) {
            launched = InstallChannelChecker.getInstance().isPackageAvailable(context, gameId)
                    ? CommonUtil.launchApp(context, gameId)
                    : AppDetailJumper.jumpToStore(context, gameId, null);
        }
        callback.onLaunchResult(launched);
    }
}
