/*
 * Checks the game's purchase actions against BillingClient's test hooks, which are reset before
 * each test and then filled with purchases, owned subscriptions, refunds or product details as the
 * test needs. Actions go through the GameActHelper entry that call picks. Some answer with a
 * return string; others send an engine message that lastMessage reads back whole, so tests take
 * "params" as an object or an array. The order tests follow a purchase (5036) through status
 * checks, delivery (5006) and a refund taken back (5012). Given gifts are listed until the game
 * reports them handed out.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.common.route.givengift.LocalGivenGiftProvider;
import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import billing.BillingClient;
import callback.AppCallbackHelper;

/**
 * The game's purchase actions (5xxx) through the game's bridge entry
 * (GameActHelper.callGameBridge*) to GameBridgeHelper4's dispatcher in the running app, over the
 * pay facade and the billing stand-in (unpaid unless the test puts a purchase in it).
 */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

    @Before
    public void startGame() {
        // The reset runs before the activity is set up, so the app starts without anything an
        // earlier test added.
        BillingClient.resetForTest();
        Robolectric.buildActivity(GameAct.class).setup();
    }

    /**
     * Empty strings count as absent: json wins, then the two-param entry when a2 is set, else the
     * one-param entry. For example, call(5036, "", "", "[\"gems_500\"]") uses the JSON entry.
     */
    private static String call(int action, String a1, String a2, String json) {
        return json != null && !json.isEmpty() ? GameActHelper.callGameBridgeJson(action, json)
                : a2 != null && !a2.isEmpty() ? GameActHelper.callGameBridgeParams(action, a1, a2)
                : GameActHelper.callGameBridgeParam(action, a1);
    }

    @Test
    public void aPurchaseTheStoreDoesNotPayFails() throws Exception {
        assertEquals("1", call(5001, "", "", ""));
        // 5036 returns the new order id at once and also sends method "33" with that order. Its
        // ordrStatus is "0" because nothing was paid.
        String orderId = call(5036, "gems_100", "", "");
        JSONObject result = lastMessage("33").getJSONObject("params");
        assertEquals(orderId, result.getString("ordrID"));
        assertEquals("0", result.getString("ordrStatus"));
        // 5045 gives an order's status as a string. In these tests that is "0" unpaid, "1" paid
        // but not delivered, "2" delivered, and ORDER_REFUNDED once a refund is taken back.
        assertEquals("0", call(5045, orderId, "", ""));
        // 5038 is expected to return this unpaid order's id, while 5039 in the next test returns a
        // paid, undelivered one.
        assertEquals(orderId, call(5038, "", "", ""));
        // 5003 answers "1" only while the product has a paid, undelivered order.
        assertEquals("0", call(5003, "gems_100", "", ""));

        // 5007 reports failed orders under "27" as an array of objects with productId.
        call(5007, "", "", "");
        JSONArray failed = lastMessage("27").getJSONArray("params");
        assertEquals("gems_100", failed.getJSONObject(0).getString("productId"));
    }

    @Test
    public void aPaidOrderStaysUnfinishedUntilTheGameDeliversIt() throws Exception {
        // Puts a gems_500 purchase into BillingClient before buying, so this purchase comes back
        // paid.
        BillingClient.addPurchaseForTest("gems_500", false, 0);
        String orderId = call(5036, "", "", "[\"gems_500\"]");
        JSONObject result = lastMessage("33").getJSONObject("params");
        assertEquals("1", result.getString("ordrStatus"));
        // A paid order also carries the store's order id, which must start with "GPA.". It is kept
        // in result and used below for the refund.
        assertTrue(result.getString("platOrderID").startsWith("GPA."));
        assertEquals("1", call(5003, "gems_500", "", ""));
        assertEquals(orderId, call(5039, "", "", ""));
        // 5043 answers "1" while a paid order waits for delivery and "0" after it is delivered.
        assertEquals("1", call(5043, "", "", ""));

        // 5009 lists undelivered orders under "28", each with its orderId.
        call(5009, "", "", "");
        assertEquals(orderId, lastMessage("28").getJSONArray("params").getJSONObject(0).getString("orderId"));

        // Delivering with 5006 clears the pending flag for the product and moves the status to
        // "2". The status is read here through the JSON-array form.
        call(5006, orderId, "", "");
        assertEquals("0", call(5003, "gems_500", "", ""));
        assertEquals("2", call(5045, "", "", "[\"" + orderId + "\"]"));
        assertEquals("0", call(5043, "", "", ""));
        // the delivered item is used up in the store
        assertEquals("0", call(5015, "", "", ""));

        // the store refunds it later: the game hears it until it has taken the item back
        BillingClient.refundForTest(result.getString("platOrderID"));
        // 5011 reports refunds under "30" until 5012 with the store's order id takes the item
        // back. After that the status is ORDER_REFUNDED and the list is empty.
        call(5011, "", "", "");
        assertEquals("gems_500", lastMessage("30").getJSONArray("params").getJSONObject(0).getString("productId"));
        call(5012, result.getString("platOrderID"), "", "");
        assertEquals(String.valueOf(com.common.ad.PayManagerTemplate.ORDER_REFUNDED), call(5045, orderId, "", ""));
        call(5011, "", "", "");
        assertEquals(0, lastMessage("30").getJSONArray("params").length());
    }

    @Test
    public void restoresSubscriptionsAndOutsidePurchasesComeFromTheStore() throws Exception {
        // 5015 answers "0" with nothing owned, and 5016 lists owned subscriptions under "26".
        assertEquals("0", call(5015, "", "", ""));
        call(5016, "", "", "");
        assertEquals(0, lastMessage("26").getJSONArray("params").length());

        // An owned vip_month subscription that expires 86,400,000 ms (one day) from now.
        BillingClient.addOwnedForTest("vip_month", true, System.currentTimeMillis() + 86_400_000L);
        assertEquals("1", call(5015, "", "", ""));
        // 5029 answers per product: "1" only for the owned vip_month.
        assertEquals("1", call(5029, "vip_month", "", ""));
        assertEquals("0", call(5029, "gems_100", "", ""));
        call(5016, "", "", "");
        assertEquals("vip_month", lastMessage("26").getJSONArray("params").getJSONObject(0).getString("productId"));
        call(5017, "vip_month", "key", "");
        JSONObject subscription = lastMessage("29").getJSONObject("params");
        // iStatue is 1 for the owned product and 0 for vip_year, which was never added.
        assertEquals(1, subscription.getInt("iStatue"));
        call(5017, "vip_year", "key", "");
        assertEquals(0, lastMessage("29").getJSONObject("params").getInt("iStatue"));

        // bought outside the game's flow: reported once, then it is an order of its own
        call(5032, "", "", "");
        JSONObject external = lastMessage("117").getJSONObject("params");
        String orderId = external.getString("orderID");
        assertEquals("vip_month", external.getString("errorMsg"));
        assertEquals("1", call(5045, orderId, "", ""));
        // Counting all logged messages proves that the second 5032 sends nothing at all, not even
        // an empty report.
        int sent = messages().size();
        call(5032, "", "", "");
        assertEquals(sent, messages().size());
    }

    @Test
    public void productsPayUiAndSettings() throws Exception {
        // Product details exist in BillingClient, but 5019 answers empty until 5018 has requested
        // the comma-separated ids.
        BillingClient.setProductForTest(new BillingClient.Product("gems_100", "100 Gems", "$0.99", 990_000, "USD"));
        assertEquals("", call(5019, "gems_100", "", ""));
        call(5018, "gems_100, coins_1", "", "");
        assertEquals("$0.99", new JSONObject(call(5019, "gems_100", "", "")).getString("price"));
        // 5040 gives the product title. coins_1 was requested but has no details, so it answers
        // empty.
        assertEquals("100 Gems", call(5040, "", "", "[\"gems_100\"]"));
        assertEquals("", call(5040, "coins_1", "", ""));

        // "true" shows the loading dialog, and "false" hides the same dialog again.
        call(5048, "true", "", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        call(5048, "false", "", "");
        assertFalse(loading.isShowing());

        // 5037 takes a JSON pair, and 5046 then answers "3", its first element. 5022 and 5042 are
        // expected to answer "30" and "0".
        call(5037, "", "", "[3,\"closed\"]");
        assertEquals("3", call(5046, "", "", ""));
        assertEquals("30", call(5022, "", "", ""));
        assertEquals("0", call(5042, "", "", ""));
    }

    @Test
    public void givenGiftsComeUntilTheGameReportsThemHandedOut() throws Exception {
        call(5013, "", "", "");
        assertEquals(0, lastMessage("31").getJSONArray("params").length());

        // Two gifts are granted, and 5013 lists every one not yet reported under "31", each with
        // its id as orderId.
        LocalGivenGiftProvider.grantForTest("g1", Collections.singletonMap("gems", "50"));
        LocalGivenGiftProvider.grantForTest("g2", Collections.singletonMap("coins", "10"));
        call(5013, "", "", "");
        assertEquals(2, lastMessage("31").getJSONArray("params").length());
        // Reporting g1 handed out with 5014 leaves only g2 in the next list.
        call(5014, "", "", "[\"g1\"]");
        call(5013, "", "", "");
        JSONArray left = lastMessage("31").getJSONArray("params");
        assertEquals(1, left.length());
        assertEquals("g2", left.getJSONObject(0).getString("orderId"));
    }

    /**
     * Every message sent to the engine so far, in the order Robolectric logged it under the tag
     * "Unity".
     */
    private static List<String> messages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The last message sent to the engine, which must have this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        List<String> messages = messages();
        assertTrue("no message sent to the engine", !messages.isEmpty());
        String last = messages.get(messages.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        // Cutting off the prefix and the closing parenthesis leaves the JSON text of the message.
        JSONObject message = new JSONObject(last.substring(prefix.length(), last.length() - 1));
        assertEquals(last, method, message.getString("method"));
        return message;
    }
}
