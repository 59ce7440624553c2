// Stand-in for the Wearable data layer of Google Play services (com.google.android.gms:play-services-wearable),
// the app's link to a paired watch. No watch is paired until a test pairs one; what the app sends is
// recorded, and what a test sends from the watch reaches the app's listeners. No network.
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Wearable {

    public interface OnMessageReceivedListener {
        void onMessageReceived(String nodeId, String path, byte[] data);
    }

    /** One message sent to the watch. */
    public static final class Sent {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Sent(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }

    private static final List<String> nodes = new CopyOnWriteArrayList<>();
    private static final List<OnMessageReceivedListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<Sent> sent = new CopyOnWriteArrayList<>();

    private Wearable() {
    }

    public static List<String> getConnectedNodes(Context context) {
        return new ArrayList<>(nodes);
    }

    /** false when the node is not connected. */
    public static boolean sendMessage(Context context, String nodeId, String path, byte[] data) {
        // Answers at once with a boolean and only records the message, where Play services'
        // MessageClient.sendMessage returns a Task and delivers the message to the watch.
        if (!nodes.contains(nodeId)) {
            return false;
        }
        sent.add(new Sent(nodeId, path, data));
        return true;
    }

    public static void addListener(Context context, OnMessageReceivedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // ---- the watch's side, for tests ----

    public static void pairWatch(String nodeId) {
        nodes.add(nodeId);
    }

    public static void unpairAll() {
        nodes.clear();
        sent.clear();
    }

    public static List<Sent> sentMessages() {
        return new ArrayList<>(sent);
    }

    public static void sendFromWatch(String nodeId, String path, byte[] data) {
        for (OnMessageReceivedListener listener : listeners) {
            listener.onMessageReceived(nodeId, path, data);
        }
    }
}
