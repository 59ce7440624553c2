/*
 * One-method callback, so a lambda can implement it.
 */
package com.common.common.managers;

/** Hears the end of the privacy confirm page: flag 1 with a short reason when the user may go on. */
public interface PrivacyDelegate {

    void onComplete(int flag, String subj);
}
