/*
 * A callback with one method that receives the result type of the update query as an int.
 */
package com.common.route.upgrade;

/** Result of an in-app update query: type 1 means an update is available. */
public interface IInAppUpgradeCallback {

    void onQuestSuccess(int type);
}
