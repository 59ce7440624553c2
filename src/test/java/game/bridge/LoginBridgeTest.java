/*
 * Checks the game's login actions by sending them through GameActHelper's three bridge entries.
 * Results are read either from the entry's return value or from the last message logged under the
 * "Unity" tag. A new GameAct is set up before each test. Actions that answer at once (login state
 * 1003, current user 1011) are compared directly. Actions that report later (login 1002, saves
 * 1027, reads 1028, log-off 1016) are checked through lastMessage, which verifies the method id
 * before handing back the params.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.common.route.account.LocalAccountLoginProvider;
import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import callback.AppCallbackHelper;

/**
 * The game's login actions (1xxx) through the game's bridge entry (GameActHelper.callGameBridge*)
 * to GameBridgeHelper3's dispatcher in the running app, over the account provider registered at
 * start: login and session, user data through the account, log-off. Results reach the game as
 * engine messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(GameAct.class).setup();
    }

    /**
     * An empty string counts as absent, and json wins over a2. For example, call(1010, "", "",
     * "[7]") goes to callGameBridgeJson, while call(1010, "0", "", "") goes to
     * callGameBridgeParam.
     */
    private static String call(int action, String a1, String a2, String json) {
        return json != null && !json.isEmpty() ? GameActHelper.callGameBridgeJson(action, json)
                : a2 != null && !a2.isEmpty() ? GameActHelper.callGameBridgeParams(action, a1, a2)
                : GameActHelper.callGameBridgeParam(action, a1);
    }

    @Test
    public void loginGivesASessionUntilTheUserLogsOut() throws Exception {
        assertEquals("1", call(1001, "", "", ""));
        // 1003 reports the login state as "0" or "1", and "1" only once a login has succeeded.
        assertEquals("0", call(1003, "", "", ""));

        // 1002 returns an empty string at once. Its outcome arrives as a method "11" message with
        // code 1 for success and the user info as a JSON string.
        assertEquals("", call(1002, "1", "", ""));
        JSONObject login = lastMessage("11");
        assertEquals(1, login.getInt("code"));
        String userId = new JSONObject(login.getString("userInfo")).getString("userId");
        assertEquals("1", call(1003, "", "", ""));
        // 1011 returns the logged-in user as JSON, so its userId must match the one in the login
        // message.
        assertEquals(userId, new JSONObject(call(1011, "", "", "")).getString("userId"));

        // switching gives another account; logging out ends the session
        call(1029, "", "", "");
        // Switching reports through method "1" with type 1, and 1011 then shows a different
        // userId.
        assertEquals(1, lastMessage("1").getInt("type"));
        assertNotEquals(userId, new JSONObject(call(1011, "", "", "")).getString("userId"));
        call(1014, "", "", "");
        // After 1014, 1008 answers "0" and 1011 gives an empty string instead of a JSON user.
        assertEquals("0", call(1008, "", "", ""));
        assertEquals("", call(1011, "", "", ""));

        // a third-party sign-in is not available here; the guest login is
        call(1010, "", "", "[7]");
        // Both outcomes arrive as method "1" messages whose type is compared with
        // LocalAccountLoginProvider's constants. Changing those constants changes what the game
        // hears.
        assertEquals(LocalAccountLoginProvider.LOGIN_FAILED, lastMessage("1").getInt("type"));
        call(1010, "0", "", "");
        assertEquals(LocalAccountLoginProvider.LOGIN_OK, lastMessage("1").getInt("type"));
    }

    @Test
    public void thirdPartyLoginTellsTheGameItsOutcome() throws Exception {
        com.common.common.PrefsHelper.getInt("AppLoginType", 0);
        // The settings Bundle is copied and swapped in with AppLoginType set to 2, so only this
        // test sees that login type. The finally block puts the kept Bundle back for the other
        // tests.
        android.os.Bundle kept = ReflectionHelpers.getStaticField(com.common.common.PrefsHelper.class, "settings");
        android.os.Bundle settings = new android.os.Bundle(kept);
        settings.putInt("AppLoginType", 2);
        ReflectionHelpers.setStaticField(com.common.common.PrefsHelper.class, "settings", settings);
        try {
            // nobody is signed in to the third-party service: the game hears the failure
            call(1002, "1", "", "");
            // Code 0 in the "11" message is the failure.
            assertEquals(0, lastMessage("11").getInt("code"));
            // 1019 with ["8", openId, token] registers a third-party sign-in. After it, the same
            // 1002 succeeds and its user info carries openId "open-7".
            call(1019, "", "", "[\"8\",\"open-7\",\"token\"]");
            call(1002, "1", "", "");
            assertEquals("open-7", new JSONObject(lastMessage("11").getString("userInfo")).getString("openId"));
        } finally {
            ReflectionHelpers.setStaticField(com.common.common.PrefsHelper.class, "settings", kept);
        }
    }

    @Test
    public void noUiLoginNeedsTheThirdPartyIdAndToken() throws Exception {
        call(1019, "", "", "[\"8\",\"\",\"\"]");
        // An empty id and token give state "2" in the method "2" message. A filled pair gives "1"
        // and becomes the account's openId, which 1011 reads back.
        assertEquals("2", lastMessage("2").getString("state"));
        call(1019, "", "", "[\"8\",\"open-42\",\"token\"]");
        assertEquals("1", lastMessage("2").getString("state"));
        assertEquals("open-42", new JSONObject(call(1011, "", "", "")).getString("openId"));
    }

    @Test
    public void userDataIsKeptThroughTheAccount() throws Exception {
        // without a login nothing is stored
        call(1027, "score", "10", "");
        // Code 0 in the "13" answer means the save was refused.
        assertEquals(0, lastMessage("13").getInt("code"));

        // 1009 starts a session, so the save that follows is accepted. The key and value may come
        // as two params or as a JSON array.
        call(1009, "", "", "");
        call(1027, "", "", "[\"score\",\"12\"]");
        assertEquals(1, lastMessage("13").getInt("code"));
        // Reads come back as method "14", with the key and its stored value in info.
        call(1028, "score", "", "");
        JSONObject data = lastMessage("14");
        assertEquals("score", data.getString("key"));
        assertEquals("12", data.getString("info"));

        // 1024 and 1025 store and read a value the same way but answer under "52". 1026 reads the
        // key given as its second param (the first is "ignored" here) and answers under "14".
        call(1024, "level", "3", "");
        call(1025, "level", "", "");
        assertEquals("3", lastMessage("52").getString("info"));
        call(1026, "ignored", "level", "");
        assertEquals("3", lastMessage("14").getString("info"));

        // 1032 saves every pair of the JSON object in one call and answers with key "save". 1033
        // reads the listed keys into one JSON object that also includes "score" from the single
        // save, so batch and single saves share one store.
        call(1032, "save", "{\"a\":\"1\",\"b\":\"2\"}", "");
        assertEquals("save", lastMessage("13").getString("key"));
        call(1033, "save", "[\"a\",\"b\",\"score\"]", "");
        JSONObject batch = new JSONObject(lastMessage("14").getString("info"));
        assertEquals("2", batch.getString("b"));
        assertEquals("12", batch.getString("score"));
    }

    @Test
    public void logOffDeletesTheAccountAndItsData() throws Exception {
        call(1009, "", "", "");
        String userId = new JSONObject(call(1011, "", "", "")).getString("userId");
        call(1027, "coins", "99", "");

        // Log-off answers under "16" with code 1 and ends the session, so 1003 drops to "0".
        call(1016, "", "", "");
        JSONObject off = lastMessage("16");
        assertEquals(1, off.getInt("code"));
        assertEquals("0", call(1003, "", "", ""));

        // After 1017 and a new login the account is a different one, and "coins" reads back empty.
        // Log-off removed the data together with the account.
        call(1017, "", "", "");
        call(1009, "", "", "");
        assertNotEquals(userId, new JSONObject(call(1011, "", "", "")).getString("userId"));
        call(1028, "coins", "", "");
        assertEquals("", lastMessage("14").getString("info"));
    }

    /** The params of the last message sent to the engine, which must have this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        // Engine messages are read from Robolectric's log under the tag "Unity", so only messages
        // logged there count.
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue("no message sent to the engine", !messages.isEmpty());
        String last = messages.get(messages.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        // Cutting off the prefix and the closing parenthesis leaves the JSON. A message with
        // another method fails the assert, which shows the whole line.
        JSONObject message = new JSONObject(last.substring(prefix.length(), last.length() - 1));
        assertEquals(last, method, message.getString("method"));
        return message.getJSONObject("params");
    }
}
