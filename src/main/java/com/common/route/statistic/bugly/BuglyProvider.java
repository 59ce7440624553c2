/*
 * Declares the crash-reporting calls every provider must implement, plus three optional ones that
 * have defaults.
 */
package com.common.route.statistic.bugly;

import android.app.Application;
import android.content.Context;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * Crash and APM reporting route; app.install.BuglyHelper broadcasts to every registered provider.
 */
public interface BuglyProvider extends C2dSoundPlayer {

    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable throwable);

    void reportException(int type, String doName, String doReason, String doStack, boolean quit);

    void setExceptionExtrasFromGameStatic(String key, String value);

    /**
     * By default prepareLifecycle and reportActiveEvent do nothing and isSupportAPM returns false.
     * A provider that only reports crashes therefore needs just the five abstract methods.
     */
    default void prepareLifecycle(Application application) {
    }

    default void reportActiveEvent(String eventName, Map<String, Object> props) {
    }

    default boolean isSupportAPM() {
        return false;
    }
}
