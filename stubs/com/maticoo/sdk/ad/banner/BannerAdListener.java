// Stand-in for the Maticoo ad SDK, not rebuilt: only the members the app calls.
package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;

public interface BannerAdListener {
    void onBannerAdReady(MaticooIds ids, View view);

    void onBannerAdFailed(MaticooIds ids, ComponentError error);

    void onBannerAdClicked(MaticooIds ids);

    void onBannerAdShow(MaticooIds ids);

    void onBannerAdShowFailed(MaticooIds ids, ComponentError error);

    void onBannerAdClosed(MaticooIds ids);
}
