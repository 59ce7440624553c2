/*
 * Drives the 2xxx actions through the bridge entry and checks either the returned string, the
 * dialog now on screen or the last message the engine was sent. Each test starts the game
 * activity; call then idles the main looper so that posted dialogs and callbacks exist before
 * asserting. online writes online parameters into the config manager's private store through
 * reflection, and the age rating is set by replacing the static settings bundle of PrefsHelper.
 * find walks a dialog's views to reach its WebView or text fields.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.common.common.PrefsHelper;
import com.google.gson.JsonObject;
import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.onlineconfig.OnlineConfigManager;
import callback.AppCallbackHelper;

/**
 * The game's compliance actions (2xxx) through the game's bridge entry
 * (GameActHelper.callGameBridge*) to GameBridgeHelper2's dispatcher in the running app (a Google
 * channel): privacy and terms pages, real-name certification, age rating and licence dialog, GDPR
 * and the sensitive-word check.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceBridgeTest {

    /**
     * Runs before every test; the bridge needs the activity set up.
     */
    @Before
    public void startGame() {
        Robolectric.buildActivity(GameAct.class).setup();
    }

    /**
     * JSON wins when non-empty; otherwise a non-empty a2 picks the two-value entry; otherwise the
     * one-value entry gets a1, even when it is empty.
     */
    private static String call(int action, String a1, String a2, String json) {
        String result = json != null && !json.isEmpty() ? GameActHelper.callGameBridgeJson(action, json)
                : a2 != null && !a2.isEmpty() ? GameActHelper.callGameBridgeParams(action, a1, a2)
                : GameActHelper.callGameBridgeParam(action, a1);
        // Dialogs and messages to the engine are posted to the main thread, so the looper is
        // drained before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void privacyTermsAndAppInfoOnAnOverseaChannel() throws Exception {
        // Each of these actions answers at once with a plain "0" or "1".
        assertEquals("0", call(2001, "", "", ""));
        assertEquals("1", call(2005, "", "", ""));
        // nothing to withdraw where no consent was asked
        assertEquals("0", call(2006, "", "", ""));
        assertEquals("1", call(2008, "", "", ""));
        // no page address in the manifest: the terms (2003) and the policy (2004) show the bundled pages
        for (String page : new String[]{"2003agreement.html", "2004privacy.html"}) {
            // The first four characters are the action and the rest is the asset name:
            // "2003agreement.html" gives action 2003 and asset agreement.html.
            call(Integer.parseInt(page.substring(0, 4)), "", "", "");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The first WebView in the dialog's view tree shows the page.
            WebView view = find(dialog.getWindow().getDecorView(), WebView.class).get(0);
            assertEquals("file:///android_asset/" + page.substring(4), shadowOf(view).getLastLoadedUrl());
            // The bundled asset must exist and hold a heading, so the dialog loads real content.
            assertTrue(new String(RuntimeEnvironment.getApplication().getAssets().open(page.substring(4)).readAllBytes()).contains("<h1>"));
        }
    }

    @Test
    public void realNameCertificationChecksTheIdNumber() throws Exception {
        // only domestic OPPO channels need it
        call(2011, "", "", "");
        // Action 2011 answers on callback id 20 and 2012 on id 22, both with result 0 before any
        // certification.
        assertEquals(0, lastMessage("20").getInt("result"));
        call(2012, "", "", "");
        assertEquals(0, lastMessage("22").getInt("result"));

        // An ID whose check digit fits still fails when its birth date (1949-02-31) does not
        // exist.
        certify("Li Lei", "110105194902310026");   // checksum right, but no 31 February
        assertEquals(0, lastMessage("21").getInt("result"));
        // An empty name is refused even with a valid ID number.
        certify("", "11010519491231002X");
        assertEquals(0, lastMessage("21").getInt("result"));
        // A lowercase x as the last character is accepted, and the success is kept for later
        // calls.
        certify("Li Lei", "11010519491231002x");
        assertEquals(1, lastMessage("21").getInt("result"));

        // kept: no dialog any more
        int dialogs = ShadowDialog.getShownDialogs().size();
        call(2013, "", "", "");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, lastMessage("21").getInt("result"));
        call(2012, "", "", "");
        assertEquals(1, lastMessage("22").getInt("result"));
    }

    /**
     * Opens the certification dialog, puts the name in its first text field and the ID in the
     * second, presses the positive button and drains the looper so the result message is sent.
     */
    private void certify(String name, String idNumber) {
        call(2013, "", "", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(idNumber);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ageRatingTextAlertAndLicenceDialog() throws Exception {
        // An unrated game gives an empty rating text and 0 for the rating flag.
        assertEquals("", call(2016, "", "", ""));
        assertEquals("0", call(2018, "", "", ""));
        int dialogs = ShadowDialog.getShownDialogs().size();
        call(2019, "", "", "");
        assertEquals("an unrated game shows no alert", dialogs, ShadowDialog.getShownDialogs().size());

        // A read comes first, then the static settings bundle is copied with UnderAgeLimitLevel 12
        // added and put back, so every later read sees level 12.
        PrefsHelper.getInt("UnderAgeLimitLevel", 0);
        Bundle settings = new Bundle((Bundle) ReflectionHelpers.getStaticField(PrefsHelper.class, "settings"));
        settings.putInt("UnderAgeLimitLevel", 12);
        ReflectionHelpers.setStaticField(PrefsHelper.class, "settings", settings);
        // Level 12 makes the two sentences run together with no space.
        assertEquals("This game is suitable for players aged 12 and above.Please keep your playing time reasonable.",
                call(2016, "", "", ""));
        // With [2], 2017 gives the same text with a line break between the sentences.
        assertTrue(call(2017, "", "", "[2]").contains("above.\nPlease"));
        // the under-age icon is for domestic apps in China only
        assertEquals("0", call(2020, "", "", ""));
        assertEquals("0", call(2018, "", "", ""));
        // Now that a level is set, 2019 shows an alert whose message names the age.
        call(2019, "", "", "");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("aged 12"));

        // the licence button is for simplified-Chinese channels only
        online("ShowBanhaoInGame", "0");
        assertEquals("1", call(2021, "", "", ""));
        call(2022, "", "", "");
        AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertTrue(((TextView) licence.findViewById(android.R.id.message)).getText().toString().contains("Approval number"));
    }

    @Test
    public void gdprAndSensitiveWordCheck() throws Exception {
        // The first array value comes back as requestType on callback id 96.
        call(2027, "", "", "[2,\"settings\"]");
        JSONObject gdpr = lastMessage("96");
        assertEquals(2, gdpr.getInt("requestType"));
        // Action 2029 gives a whole number as text, possibly negative.
        assertTrue(call(2029, "", "", "").matches("-?\\d+"));

        // Sensitive words are one comma-separated online value; matching ignores case, so "hello
        // badword" hits and the word is reported as written in the list.
        online("SensitiveWords", "BadWord, spam");
        call(2031, "", "", "[1,\"hello badword\",\"chat\"]");
        // The check result arrives on callback id 60 as a JSON string that is parsed a second
        // time.
        JSONObject check = new JSONObject(lastMessage("60").getString("result"));
        assertEquals(1, check.getInt("code"));
        assertEquals("BadWord", check.getJSONArray("words").getString(0));
        assertEquals("chat", check.getString("scene"));
        // Text with no listed word gives code 0.
        call(2031, "", "", "[1,\"hello\",\"chat\"]");
        assertEquals(0, new JSONObject(lastMessage("60").getString("result")).getInt("code"));
    }

    /** The online parameters as if the config server had sent them. */
    private static void online(String... keyValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // The private store is reached by reflection and given the pairs through
        // applyDefaultConfig, with a null third argument.
        Object store = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "store");
        ReflectionHelpers.callInstanceMethod(store, "applyDefaultConfig",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(JsonObject.class, json), ClassParameter.from(JsonObject.class, null));
    }

    /**
     * Depth-first with the parent before its children, so index 0 is the first match in tree
     * order; the dialogs above depend on that order to tell the name field from the ID field.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The params of the last message sent to the engine, which must have this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
        assertFalse("no message sent to the engine", messages.isEmpty());
        String last = messages.get(messages.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        JSONObject message = new JSONObject(last.substring(prefix.length(), last.length() - 1));
        assertEquals(last, method, message.getString("method"));
        // Throws when the message has no params object.
        return message.getJSONObject("params");
    }
}
