/*
 * Control surface for a rendered creative: opening, expanding, collapsing and fullscreen
 * switching, orientation and open-state queries, then closing and destruction.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.model.Orientation;

public interface RenderController {

    void open();

    void expand();

    void setFullscreen(boolean isFullscreen);

    void collapse();

    Orientation getOrientation();

    boolean isOpen();

    void close();

    void destroy();
}
