/*
 * Each method names the pack it reports on, so one callback can serve several downloads at once.
 */
package com.common.route.other;

/** Progress and result of an asset-pack (Play asset delivery) download. */
public interface GoogleAssetDownloadCallBack {

    void downloadFailCallBack(String name, int errorCode);

    void downloadScheduleCallBack(String name, long totalSize, long downloadSize);

    void downloadSuccessCallBack(String name, String path);
}
