/*
 * A callback with one method, receiving the order id and product id of the purchase.
 */
package com.common.route.externalpurchase.callback;

public interface ExternalPurchaseCallback {

    /** A purchase made outside the game's own pay flow succeeded. */
    void onExternalPurchaseSuccessCallBack(String orderId, String productId);
}
