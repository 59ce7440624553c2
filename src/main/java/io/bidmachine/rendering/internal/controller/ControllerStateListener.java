/*
 * Narrow listener with only the view-host attachment and view-mode change callbacks, matching the
 * same two methods in ControllerCallbacks.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.model.ViewMode;

public interface ControllerStateListener {

    void onViewHostAttached(ViewHost viewHost);

    void onStateChanged(ViewHost viewHolder, ViewMode viewMode);
}
