/*
 * Turns game callbacks into one JSON message {"method": id, "params": values} and hands its string
 * to UnityPlayer.UnitySendMessage, addressed to JavaCallback.OnCallback. Map callbacks become a
 * JSON object and list callbacks a JSON array; both go through send and then deliver, which
 * subclasses may override. It also keeps the watch connection state in one volatile field that the
 * watch getters read back, where a state of 1 counts as connected.
 */
package callback;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers the game callbacks of an engine game (Unity and the others) as one JSON message
 * {"method": id, "params": values} to the engine's receiving object.
 */
public class AppCallbackHelper extends AdsSubInfoManager {

    /** The game object and method on the engine side that receive every callback. */
    public static final String GAME_OBJECT = "JavaCallback";
    public static final String GAME_METHOD = "OnCallback";

    /**
     * Last state given to onWatchStateChanged; volatile so a state written on one thread is seen
     * by readers on another.
     */
    private volatile int watchState = 0;

    protected AppCallbackHelper() {
    }

    @Override
    protected void sendCallbackToGame(String requestMethod, HashMap<String, Object> keyMap) {
        // A null map still produces a message, with an empty object as params.
        send(requestMethod, keyMap == null ? new JSONObject() : new JSONObject(keyMap));
    }

    @Override
    protected void sendListCallback(String requestMethod, List<Map<String, String>> jsonValue) {
        JSONArray array = new JSONArray();
        if (jsonValue != null) {
            for (Map<String, String> item : jsonValue) {
                // A null item becomes JSONObject.NULL, so the array keeps one entry per list item
                // and its positions match the list.
                array.put(item == null ? JSONObject.NULL : new JSONObject(item));
            }
        }
        send(requestMethod, array);
    }

    private void send(String requestMethod, Object params) {
        JSONObject message = new JSONObject();
        // If building the message throws, nothing is delivered and only a log line records the
        // method.
        try {
            message.put("method", requestMethod);
            message.put("params", params);
        } catch (JSONException e) {
            logMessage("callback " + requestMethod + " not sent: " + e.getMessage());
            return;
        }
        deliver(message.toString());
    }

    /** Hands the message to the engine. */
    protected void deliver(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, message);
    }

    @Override
    public void onWatchStateChanged(int state) {
        watchState = state;
    }

    @Override
    public boolean isWatchConnected() {
        return watchState == 1;
    }

    @Override
    public void handleWatchCallback(String methodId, int state, String value) {
        // State and value go under fixed keys; the method id becomes the message's "method".
        HashMap<String, Object> keyMap = new HashMap<>(4);
        keyMap.put("state", state);
        keyMap.put("value", value);
        sendCallbackToGame(methodId, keyMap);
    }

    @Override
    public int getWatchStatus(int paramKey) {
        // paramKey is not consulted; every key gets the same stored state.
        return watchState;
    }

    @Override
    public void onNoop() {
    }

    @Override
    public void onWatchDataReceived(String data) {
        receiveMessageFromWatchCallBack2(data);
    }

    @Override
    public int getWatchVersion() {
        return 1;
    }

    @Override
    public void onWatchEventReceived(String key, String value) {
        logMessage("watch event " + key + ": " + value);
    }

    @Override
    public int getWatchResultCode(int resultType, String data) {
        // -1 when data is null, otherwise resultType is returned unchanged.
        return data == null ? -1 : resultType;
    }

    @Override
    public int getWatchConnectState() {
        return watchState;
    }
}
