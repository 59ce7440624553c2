/*
 * Declares reporting of a named game point and of ad revenue from two ad sources.
 */
package com.common.route.ads.track;

import base.C2dSoundPlayer;

public interface OpTrackProvider extends C2dSoundPlayer {

    void reportGameInfo(String pointName);

    void reportMaxPurchase(double revenue, String adUnitId);

    void reportAdmobPurchase(double revenue, String codeId);
}
