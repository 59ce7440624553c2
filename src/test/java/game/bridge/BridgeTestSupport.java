/*
 * Gives tests the game's two ways into the bridge and a reader for the replies the app logs. call
 * takes the JSON entry when a JSON array is given and the plain-value entry otherwise. sent scans
 * the engine log for send lines addressed to the callback object and method, and keeps the params
 * of those with the wanted callback id. next polls sent until more than count such messages exist.
 * The log keeps every message of the test, so count must be the number already seen before the
 * action.
 */
package game.bridge;

import static org.junit.Assert.fail;

import com.common.game.GameActHelper;
import com.common.tasker.Await;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import callback.AppCallbackHelper;

/** Test help for the 7xxx bridge: calls as the game makes them, and the results the game is sent. */
final class BridgeTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private BridgeTestSupport() {
    }

    /** Through the game's entry to the bridges (GameActHelper.callGameBridge*), which routes 7xxx to GameBridgeHelper5. */
    static String call(int action, String param1, String param2, String json) {
        if (json != null) {
            // Giving both forms at once is a mistake in the test, so it fails at once rather than
            // dropping one of them.
            if (param1 != null || param2 != null) {
                fail("the game passes either the JSON or the plain values");
            }
            return GameActHelper.callGameBridgeJson(action, json);
        }
        // Either plain value may be null here and is passed on as it is.
        return GameActHelper.callGameBridgeParams(action, param1, param2);
    }

    /**
     * Shorthand for the JSON form, e.g. call(7001, "[1]").
     */
    static String call(int action, String json) {
        return call(action, null, null, json);
    }

    /** The params of every message sent to the game under this callback id, oldest first. */
    static List<JSONObject> sent(String method) {
        // Rebuilt from the whole log on each call, so the list grows as messages arrive and index
        // 0 is always the oldest.
        List<JSONObject> found = new ArrayList<>();
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (!item.msg.startsWith(prefix)) {
                continue;
            }
            try {
                // The message JSON sits between the prefix and the closing parenthesis, so one
                // trailing character is cut off.
                JSONObject message = new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1));
                if (method.equals(message.optString("method"))) {
                    Object params = message.opt("params");
                    // Params that are missing or not an object count as an empty object, so list
                    // positions still match message order.
                    found.add(params instanceof JSONObject ? (JSONObject) params : new JSONObject());
                }
            } catch (Exception e) {
                // A line that carries the prefix but holds no JSON fails the test instead of being
                // skipped.
                fail("not a message: " + item.msg);
            }
        }
        return found;
    }

    /** Waits for a new message under this callback id (after count earlier ones) and gives its params. */
    static JSONObject next(String method, int count) {
        // With count 0 this waits for the first message under the id; the log is read again below
        // to fetch it.
        Await.until(() -> sent(method).size() > count);
        return sent(method).get(count);
    }
}
