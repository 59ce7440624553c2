package com.google.firebase.inappmessaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging). No campaigns
 * are fetched, so no message is shown: triggers and the suppression state are written to the
 * Android log.
 */
public class FirebaseInAppMessaging {

    private static final String TAG = "FIAM-StandIn";
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private boolean suppressed;

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void triggerEvent(String eventName) {
        Log.i(TAG, "trigger " + eventName + (suppressed ? " (suppressed)" : ""));
    }

    public void setMessagesSuppressed(Boolean suppress) {
        suppressed = Boolean.TRUE.equals(suppress);
    }

    /**
     * Listeners are kept but never called, since no message is ever shown; the SDK calls them when
     * a user clicks a message.
     */
    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }
}
