/*
 * In onFail the error code arrives as a string, not a number.
 */
package com.common.route.ranklist;

/** Result of a rank-list request: the server's data, or its error code and message. */
public interface IRanklistCallback {

    void onSuccess(String value);

    void onFail(String code, String msg);
}
