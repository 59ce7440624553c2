// Stand-in for Google Play asset delivery (com.google.android.play:asset-delivery): the store is not asked;
// only the packs a test adds (AssetPackManager.addPackForTest) exist, and fetching one writes its files
// under the app's files folder, reporting the states a real download goes through. No network.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {

    private static AssetPackManager manager;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (manager == null) {
            manager = new AssetPackManager(context.getApplicationContext());
        }
        return manager;
    }
}
