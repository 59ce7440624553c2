/*
 * Single-method callback that hands a CreativeReport to whatever implements it.
 */
package io.bidmachine.rendering.internal.detector.brokencreative;

import io.bidmachine.rendering.model.CreativeReport;

public interface BrokenCreativeListener {

    void onBrokenCreative(CreativeReport report);
}
