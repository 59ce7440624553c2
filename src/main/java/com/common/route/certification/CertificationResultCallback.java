/*
 * A callback with one method that receives the certification outcome as two flags in a single
 * call.
 */
package com.common.route.certification;

public interface CertificationResultCallback {

    /**
     * @param isCertificated the user has passed real-name certification
     * @param isAdult        the certified user is 18 or older
     */
    void onResult(boolean isCertificated, boolean isAdult);
}
