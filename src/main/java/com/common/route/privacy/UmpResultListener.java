/*
 * A callback with no arguments; it only signals that the consent form has finished.
 */
package com.common.route.privacy;

/**
 * Told when the launch consent form has given a result for a user in the EU.
 */
public interface UmpResultListener {
    void onResult();
}
