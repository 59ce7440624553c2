// Stand-in for Google Play asset delivery (com.google.android.play:asset-delivery): the store is not asked;
// only the packs a test adds (AssetPackManager.addPackForTest) exist, and fetching one writes its files
// under the app's files folder, reporting the states a real download goes through. No network.
package com.google.android.play.core.assetpacks;

public class AssetPackState {

    private final String name;
    private final int status;
    private final int errorCode;
    private final long downloaded;
    private final long total;

    AssetPackState(String name, int status, int errorCode, long downloaded, long total) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.downloaded = downloaded;
        this.total = total;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return downloaded;
    }

    public long totalBytesToDownload() {
        return total;
    }
}
