package com.common.common;

/** Hears the app move between foreground and background. */
public interface AppStateListener {

    void onAppEnterBackground();

    void onAppEnterForeground();
}
