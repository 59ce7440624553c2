/*
 * Reads the download address anew from BaseActHelper's online config on each call, through an
 * eagerly built singleton that holds no state of its own.
 */
package com.common.game;

import android.content.Context;

import com.common.common.BaseActHelper;

/** Where the game downloads its resource zip: the online parameter "ZipDownloadUrl", "" when unset. */
public class GameResourceHelper {

    private static final GameResourceHelper instance = new GameResourceHelper();

    public static GameResourceHelper getInstance() {
        return instance;
    }

    public String getZipDownloadUrl(Context context) {
        String url = BaseActHelper.getOnlineConfigParams(context, "ZipDownloadUrl");
        return url == null ? "" : url;
    }
}
