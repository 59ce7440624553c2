/*
 * Declares a single call that reports one purchase's money, state, name, order and diamond count.
 */
package com.common.route.ads.aro;

import base.C2dSoundPlayer;

public interface AroProvider extends C2dSoundPlayer {

    void reportPurchaseToFirebase(float purchase_money, int shop_state, String shop_name, String order_num, int diamond_num);
}
