/*
 * Callback contract a render controller uses to report events: view-host attachment and view-mode
 * changes, controller attach, detach and readiness, content view loading and visibility, start,
 * finish, pause, resume, close and refresh signals, errors, creative reports and privacy sheet
 * requests.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.internal.view.ContentView;
import io.bidmachine.rendering.model.CreativeReport;
import io.bidmachine.rendering.model.PrivacySheetParams;
import io.bidmachine.rendering.model.ViewMode;
import io.bidmachine.util.SystemComponent;

public interface ControllerCallbacks {

    void onViewHostAttached(ViewHost viewHost);

    /**
     * Has the same signature as ControllerStateListener.onStateChanged, pairing a view host with
     * its new view mode.
     */
    void onStateChanged(ViewHost viewHolder, ViewMode viewMode);

    void onControllerAttached(RenderController renderController);

    void onControllerDetached(RenderController renderController);

    void onControllerReady(RenderController renderController);

    void onViewLoaded(ContentView contentView);

    void onViewHidden(ContentView contentView);

    void onViewShown(ContentView contentView);

    /**
     * Reports a mode against a controller, where onStateChanged reports it against a view host.
     */
    void onModeApplied(RenderController renderController, ViewMode viewMode);

    void onStart();

    void onFinish();

    void onPause();

    void onResume();

    void onClose();

    void onRefresh();

    void onError();

    void onComponentReady(SystemComponent component);

    void onReport(CreativeReport mraidProperties);

    void showPrivacySheet(PrivacySheetParams privacySheetParams);
}
