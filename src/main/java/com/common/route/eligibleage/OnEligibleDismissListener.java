/*
 * The callback that showEligibleAgeAlert calls once its alert is closed.
 */
package com.common.route.eligibleage;

public interface OnEligibleDismissListener {

    void onEligibleDismiss();
}
