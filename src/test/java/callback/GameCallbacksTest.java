/*
 * Calls one GameCallbacks entry point per test and reads back the newest Unity log line.
 * lastMessage parses that line as the message object, whose method and params the tests check.
 */
package callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameCallbacks;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Results sent back to the game: GameCallbacks → the app's game-callback helper → one JSON message
 * to the engine (the Unity stand-in logs it).
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallbacksTest {

    @Test
    public void resultReachesTheEngineAsOneMessage() throws Exception {
        GameCallbacks.onUnzipResult(1, "/data/levels", "pack3");

        // The unzip result arrives under method 90, with code, info and mark as params.
        JSONObject message = lastMessage();
        assertEquals("90", message.getString("method"));
        JSONObject params = message.getJSONObject("params");
        assertEquals(1, params.getInt("code"));
        assertEquals("/data/levels", params.getString("info"));
        assertEquals("pack3", params.getString("mark"));
    }

    @Test
    public void archiveResultIsReorderedToMessageKeyValue() throws Exception {
        // the archive callback hands over (code, value, message, key)
        GameCallbacks.onFenriRexResult(0, "{\"coins\":5}", "ok", "save1");

        // The params carry the names msg, key and value, whatever the order of the call's
        // arguments.
        JSONObject params = lastMessage().getJSONObject("params");
        assertEquals("ok", params.getString("msg"));
        assertEquals("save1", params.getString("key"));
        assertEquals("{\"coins\":5}", params.getString("value"));
    }

    @Test
    public void listResultsAndEmptyPayloadsAreSent() throws Exception {
        // A list result is sent as a JSON array under params, one object per map.
        GameCallbacks.handleGivenGiftResult(Collections.singletonList(Collections.singletonMap("giftId", "g7")));
        JSONArray gifts = lastMessage().getJSONArray("params");
        assertEquals("g7", gifts.getJSONObject(0).getString("giftId"));

        // This call has no payload; its params still arrive as an empty object, under method 102.
        AdsSubInfoManager.getInstance().backKeyBoard2();
        JSONObject message = lastMessage();
        assertEquals("102", message.getString("method"));
        assertEquals(0, message.getJSONObject("params").length());
    }

    private static JSONObject lastMessage() throws Exception {
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue("no message sent to the engine", !messages.isEmpty());
        // Only the newest line is checked, so messages from earlier calls do not interfere.
        String last = messages.get(messages.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        assertTrue(last, last.startsWith(prefix));
        // Removes the UnitySendMessage prefix and the closing parenthesis, so the rest parses as
        // one JSON object.
        return new JSONObject(last.substring(prefix.length(), last.length() - 1));
    }
}
