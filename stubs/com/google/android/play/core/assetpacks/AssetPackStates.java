// Stand-in for Google Play asset delivery (com.google.android.play:asset-delivery): the store is not asked;
// only the packs a test adds (AssetPackManager.addPackForTest) exist, and fetching one writes its files
// under the app's files folder, reporting the states a real download goes through. No network.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {

    private final Map<String, AssetPackState> states;

    AssetPackStates(Map<String, AssetPackState> states) {
        this.states = states;
    }

    public Map<String, AssetPackState> packStates() {
        return states;
    }
}
