/*
 * Hosts a playable creative with JavaScript, DOM storage and file access on, and turns page events
 * into OnLoadCallback calls and script events into OnEventListener calls. loadUrl arms a
 * ten-second timer that fails the load unless something clears it first; notifyLoadFailed,
 * removeLoadTimeoutRunnable and release clear it, while a finished page alone does not. Main-frame
 * errors and the timeout both end in notifyLoadFailed. After release every callback and event is
 * dropped, because each path checks released before calling out.
 */
package com.renralin.advanta.ad.videoact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renralin.advanta.utils.LogUtils;

/**
 * The WebView a playable creative runs in. The playable reports its progress through the JS
 * bridge {@value #BRIDGE_NAME}: {@code AdVantaBridge.postEvent("LOADED")}, and so on for
 * DISPLAYED, CTA_CLICKED, CHALLENGE_STARTED / SOLVED / FAILED / PASS_25 / 50 / 75, ENDCARD_SHOWN
 * and COMPLETED. The events reach the listener on the main thread. A playable that does not
 * report LOADED within {@link #LOAD_TIMEOUT_MS} after loadUrl counts as failed to load.
 */
public class AdVantaWebView extends WebView {

    public static final String BRIDGE_NAME = "AdVantaBridge";

    public static final long LOAD_TIMEOUT_MS = 10_000L;

    /**
     * Timeouts reuse the WebViewClient timeout code, so a listener cannot tell a timer failure
     * from a network timeout by code alone.
     */
    public static final int ERROR_LOAD_TIMEOUT = WebViewClient.ERROR_TIMEOUT;

    /** Receives the playable's events. */
    public interface OnEventListener {
        void onEvent(@NonNull String event);
    }

    public interface OnLoadCallback {
        void onLoadStarted();

        void onLoadFinished();

        void onLoadFailed(int errorCode, @Nullable String description);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OnEventListener eventListener;
    @Nullable
    private OnLoadCallback onLoadCallback;
    /**
     * Checked by every callback path; once true it never goes back to false.
     */
    private volatile boolean released;

    private final Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            notifyLoadFailed(ERROR_LOAD_TIMEOUT, "load timeout");
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AdVantaWebView(@NonNull Context context, @NonNull OnEventListener eventListener) {
        super(context);
        this.eventListener = eventListener;
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // playables are local files (file://…/Advanta/…) that load their own assets
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!released && onLoadCallback != null) {
                    onLoadCallback.onLoadStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!released && onLoadCallback != null) {
                    onLoadCallback.onLoadFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as one missing asset are ignored; only the page
                // itself failing counts as a failed load.
                if (request == null || request.isForMainFrame()) {
                    notifyLoadFailed(error == null ? ERROR_UNKNOWN : error.getErrorCode(),
                            error == null || error.getDescription() == null ? null : error.getDescription().toString());
                }
            }
        });
    }

    public void setOnLoadCallback(@Nullable OnLoadCallback onLoadCallback) {
        this.onLoadCallback = onLoadCallback;
    }

    @Override
    public void loadUrl(@NonNull String url) {
        if (released) {
            return;
        }
        // Clearing first means a second loadUrl restarts the ten-second window instead of leaving
        // an older timer to fire early.
        removeLoadTimeoutRunnable();
        mainHandler.postDelayed(loadTimeoutRunnable, LOAD_TIMEOUT_MS);
        super.loadUrl(url);
    }

    public void removeLoadTimeoutRunnable() {
        mainHandler.removeCallbacks(loadTimeoutRunnable);
    }

    public boolean isRelease() {
        return released;
    }

    /** Stops the playable and frees the view; it reports nothing after this. */
    public void release() {
        if (released) {
            return;
        }
        // Set before stopLoading and destroy so any callback they trigger sees the view as
        // released and reports nothing.
        released = true;
        removeLoadTimeoutRunnable();
        removeJavascriptInterface(BRIDGE_NAME);
        stopLoading();
        // The view is detached from its parent before destroy so the parent no longer holds a
        // destroyed WebView.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    private void notifyLoadFailed(int errorCode, @Nullable String description) {
        // Clearing the timer here keeps a real error from being followed by a second, timeout
        // failure.
        removeLoadTimeoutRunnable();
        if (!released && onLoadCallback != null) {
            onLoadCallback.onLoadFailed(errorCode, description);
        }
    }

    /** Called by the playable's script, on a WebView thread. */
    private final class Bridge {
        @JavascriptInterface
        public void postEvent(final String event) {
            LogUtils.logD(" playable event " + event);
            if (event == null) {
                return;
            }
            // Hops to the main thread so the listener never runs on the WebView's script thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because release can happen between the post and
                    // this run.
                    if (!released) {
                        eventListener.onEvent(event);
                    }
                }
            });
        }
    }
}
