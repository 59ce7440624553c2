/*
 * Host for a controller's views: takes a ControllerConfig, attaches into a root and container
 * pair, and exposes enable, visibility, pause, resume and destroy controls plus its AnimationView.
 */
package io.bidmachine.rendering.internal.controller;

import android.view.ViewGroup;

import io.bidmachine.rendering.internal.AnimationView;

public interface ViewHost {

    void setControllerConfig(ControllerConfig controllerConfig);

    boolean attach(ViewGroup root, ViewGroup container);

    void setEnabled(boolean isEnabled);

    boolean isEnabled();

    void hide();

    void setVisible(boolean isVisible);

    void show();

    void pause();

    void destroy();

    AnimationView getRenderState();

    void resume();
}
