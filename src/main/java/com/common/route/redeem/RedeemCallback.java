/*
 * Success gives the server's data as text; failure gives a string code and a message.
 */
package com.common.route.redeem;

/** Result of a redeem-code request: the server's data, or its error code and message. */
public interface RedeemCallback {

    void onSuccess(String value);

    void onFail(String code, String msg);
}
