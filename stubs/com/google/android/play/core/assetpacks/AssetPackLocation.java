// Stand-in for Google Play asset delivery (com.google.android.play:asset-delivery): the store is not asked;
// only the packs a test adds (AssetPackManager.addPackForTest) exist, and fetching one writes its files
// under the app's files folder, reporting the states a real download goes through. No network.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {

    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
