/*
 * Every method takes the pack's name. Downloads report progress and results through
 * GoogleAssetDownloadCallBack.
 */
package com.common.route.other;

import base.C2dSoundPlayer;

/** Asset-pack route (Play asset delivery): pack sizes, paths and downloads. */
public interface GoogleAssetDeliveryProvider extends C2dSoundPlayer {

    long getGoogleAssetTotalSize(String name);

    /** The folder of a downloaded pack, "" while it is not there. */
    String getGoogleAssetPath(String name);

    /**
     * Together with getGoogleAssetTotalSize, this gives the download progress of a pack.
     */
    long getGoogleAssetDownloadSize(String name);

    void downloadGoogleAsset(String name, GoogleAssetDownloadCallBack callBack);
}
