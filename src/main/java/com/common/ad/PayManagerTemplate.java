/*
 * Runs the game's in-app purchases over BillingClient and keeps each order as JSON text in the
 * private "pay_orders" preferences, keyed by order id. startPurchase creates an order as
 * ORDER_PENDING, and onPurchaseResult makes it ORDER_PAID or ORDER_FAILED. It becomes
 * ORDER_FINISHED only when the game confirms delivery through buySuccessCallBackFormUserStatic or
 * fixOrderResultByPlatStatic, and a non-subscription purchase is consumed at that point. Refunds
 * turn it into ORDER_REFUNDED. Results reach the game through GameCallbacks, and each query scans
 * all stored orders. Product details loaded by loadProductInfoStatic are cached in memory and
 * supply prices for purchase statistics.
 */
package com.common.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.game.GameCallbacks;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import billing.BillingClient;

/**
 * The app's pay facade: the game's purchases, orders, restores and subscriptions over the store's
 * billing client. Each purchase gets an order, kept in the app's preferences until the game has
 * delivered it; the result reaches the game as a pay-result callback (status "1" paid, "0" not
 * paid), and a paid order stays unfinished until the game confirms the delivery.
 */
public class PayManagerTemplate {

    private static final String TAG = "PayManagerTemplate";
    /**
     * Name of the private SharedPreferences file: each entry's key is an order id and its value is
     * the order's JSON text.
     */
    private static final String ORDERS = "pay_orders";

    /**
     * These codes are stored in each order's "status" field. A record with no status field reads
     * as 0, which is ORDER_FAILED.
     */
    public static final int ORDER_FAILED = 0;
    public static final int ORDER_PAID = 1;
    public static final int ORDER_FINISHED = 2;
    public static final int ORDER_PENDING = 3;
    public static final int ORDER_REFUNDED = 4;

    private static final PayManagerTemplate instance = new PayManagerTemplate();

    /**
     * Filled only by loadProductInfoStatic and kept in memory only, so it is empty again after a
     * restart until products are loaded.
     */
    private final Map<String, BillingClient.Product> products = new HashMap<>();
    private boolean showPayFailToast;
    private boolean showRestoreToast;
    private int payStatus;
    private String payStatusMsg = "";
    /**
     * bizInfo is copied into every new order, so a value set once stays on all later orders until
     * it is changed.
     */
    private String bizInfo = "";
    /**
     * At most one loading dialog is referenced; showPayLoadingStatic dismisses it before it shows
     * another.
     */
    private ProgressDialog loading;

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    private static BillingClient billing() {
        return BillingClient.getInstance();
    }

    // ---- orders ----

    private static SharedPreferences orders() {
        return UserApp.curApp().getSharedPreferences(ORDERS, Context.MODE_PRIVATE);
    }

    /**
     * Gives null for an empty id, an unknown id or a stored text that is not valid JSON.
     */
    private static JSONObject getOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        try {
            String text = orders().getString(orderId, null);
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveOrder(JSONObject order) {
        // apply() writes to disk in the background and returns at once; later reads in this
        // process already see the new value.
        orders().edit().putString(order.optString("orderId"), order.toString()).apply();
    }

    private static List<JSONObject> ordersWithStatus(int status) {
        List<JSONObject> result = new ArrayList<>();
        // Every call scans all stored orders, and no shown path deletes orders, so the cost grows
        // with the number of orders kept. Records that fail to parse are logged and skipped.
        for (Object text : orders().getAll().values()) {
            try {
                JSONObject order = new JSONObject(String.valueOf(text));
                if (order.optInt("status") == status) {
                    result.add(order);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "bad order record " + text);
            }
        }
        return result;
    }

    private static JSONObject orderWithToken(String token) {
        for (Object text : orders().getAll().values()) {
            try {
                JSONObject order = new JSONObject(String.valueOf(text));
                // Returns the first stored order whose purchase token equals token; token itself
                // must not be null, since equals is called on it.
                if (token.equals(order.optString("token"))) {
                    return order;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Flattens an order to the five fields used in the game's order lists; status becomes its
     * number as text, so ORDER_PAID gives "1".
     */
    private static Map<String, String> toMap(JSONObject order) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("orderId", order.optString("orderId"));
        map.put("productId", order.optString("productId"));
        map.put("platOrderId", order.optString("platOrderId"));
        map.put("status", String.valueOf(order.optInt("status")));
        map.put("ext", order.optString("ext"));
        return map;
    }

    private static String joinIds(List<JSONObject> list) {
        List<String> ids = new ArrayList<>();
        for (JSONObject order : list) {
            ids.add(order.optString("orderId"));
        }
        // Ids are joined with commas and no spaces, e.g. "a1,b2"; an empty list gives an empty
        // string.
        return TextUtils.join(",", ids);
    }

    /** Creates the order and starts the store's purchase flow on the game's activity. */
    private static String startPurchase(String productID, String orderID, String ext) {
        // A missing order id is replaced by a random UUID without dashes, which is 32 hex
        // characters. A given id is used as is, so reusing one overwrites the stored order with
        // that id.
        String orderId = TextUtils.isEmpty(orderID) ? UUID.randomUUID().toString().replace("-", "") : orderID;
        final JSONObject order = new JSONObject();
        try {
            order.put("orderId", orderId);
            order.put("productId", productID == null ? "" : productID);
            order.put("ext", ext == null ? "" : ext);
            order.put("bizInfo", instance.bizInfo);
            order.put("status", ORDER_PENDING);
            order.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        // The order is saved as pending before the store is asked, so a record exists even if the
        // purchase flow never calls back.
        saveOrder(order);
        LogUtil.i(TAG, "new order " + orderId + " for " + productID);
        Context context = UserAppHelper.getInstance().getContext();
        // Without a live activity or a product id, the order fails at once, and the game still
        // gets its not-paid result.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || TextUtils.isEmpty(productID)) {
            onPurchaseResult(order, BillingClient.NOT_PAID, null, "no activity or product");
            return orderId;
        }
        final Activity activity = (Activity) context;
        // The purchase flow starts on the UI thread. Its callback holds the same order object,
        // which onPurchaseResult updates and saves again.
        activity.runOnUiThread(() -> billing().launchPurchase(activity, productID,
                (code, purchase) -> onPurchaseResult(order, code, purchase, code == BillingClient.OK ? "paid" : "not paid")));
        return orderId;
    }

    private static void onPurchaseResult(JSONObject order, int code, BillingClient.Purchase purchase, String msg) {
        // A purchase counts as paid only with BillingClient.OK and a purchase object; OK with a
        // null purchase is treated as not paid.
        boolean paid = code == BillingClient.OK && purchase != null;
        long now = System.currentTimeMillis();
        try {
            order.put("status", paid ? ORDER_PAID : ORDER_FAILED);
            order.put("msg", msg);
            order.put("finishTime", now);
            if (paid) {
                // The store's order id, token and subscription flag are recorded only on success;
                // the token later drives consume and the matching of outside purchases.
                order.put("platOrderId", purchase.orderId);
                order.put("token", purchase.token);
                order.put("subscription", purchase.subscription);
            }
        } catch (Exception ignored) {
        }
        saveOrder(order);
        LogUtil.i(TAG, "order " + order.optString("orderId") + (paid ? " paid" : " not paid: " + msg));
        if (paid) {
            BillingClient.Product product = instance.products.get(purchase.productId);
            // The price comes from the cached product in micros: 1,990,000 becomes 1.99. A product
            // that was never loaded reports 0.
            BaseActHelper.onBuyItem(purchase.productId, 1, product == null ? 0 : product.priceMicros / 1e6);
        } else if (instance.showPayFailToast) {
            toast("pay_fail_hint");
        }
        sendResult(order);
    }

    private static void sendResult(JSONObject order) {
        // The game sees "1" for paid or finished orders and "0" for every other status; missing
        // fields go out as "" or 0.
        boolean paid = order.optInt("status") == ORDER_PAID || order.optInt("status") == ORDER_FINISHED;
        GameCallbacks.onPayResult(order.optString("orderId"), paid ? "1" : "0", order.optString("msg"),
                order.optString("platOrderId"), order.optLong("finishTime"), order.optString("token"));
    }

    /** The game has delivered the order: it is finished, and a bought item is used up in the store. */
    private static void finishOrder(JSONObject order) {
        try {
            order.put("status", ORDER_FINISHED);
        } catch (Exception ignored) {
        }
        saveOrder(order);
        // Subscriptions are not consumed. Other purchases are consumed with their stored token,
        // which lets the same product be bought again.
        if (!order.optBoolean("subscription")) {
            billing().consume(order.optString("token"));
        }
    }

    private static void toast(String name) {
        Context context = UserApp.curApp();
        // getIdentifier looks the string resource up by name at run time and returns 0 when no
        // resource has that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        UserApp.showToastInThread(context, context.getString(id), false);
    }

    private static Map<String, String> purchaseMap(BillingClient.Purchase purchase) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("productId", purchase.productId);
        map.put("platOrderId", purchase.orderId);
        map.put("purchaseTime", String.valueOf(purchase.purchaseTime));
        return map;
    }

    // ---- purchases ----

    public static boolean isSupportPayStatic() {
        return billing().isReady();
    }

    /** Starts a purchase and gives its order id; the result comes later through the pay callback. */
    public static String buyProductStatic(String productID) {
        // The order id is returned at once, before the store flow has any result.
        return startPurchase(productID, null, "");
    }

    /** The same with the order id the game's server gave. */
    public static void buyProductStatic(String productID, String orderID) {
        startPurchase(productID, orderID, "");
    }

    public static void newOrderInfoByGameStatic(String productID, String ext) {
        startPurchase(productID, null, ext);
    }

    public static void newOrderInfoByStrongNetGameStatic(String productID, String businessInfo) {
        // The business info is kept in bizInfo for this and later orders, and is also stored as
        // this order's ext.
        setBizInfoForStrongNetGameStatic(businessInfo);
        startPurchase(productID, null, businessInfo);
    }

    public static void setBizInfoForStrongNetGameStatic(String businessInfo) {
        instance.bizInfo = businessInfo == null ? "" : businessInfo;
    }

    public static void buySuccessCallBackFormUserStatic(String orderId) {
        JSONObject order = getOrder(orderId);
        // Only an ORDER_PAID order can be finished. Early or repeated confirmations are logged and
        // ignored, so this path consumes an order at most once.
        if (order == null || order.optInt("status") != ORDER_PAID) {
            LogUtil.w(TAG, "no paid order " + orderId + " to finish");
            return;
        }
        finishOrder(order);
    }

    /** True while a paid order of this product (or with this order id) waits for its delivery. */
    public static boolean hasUnFinishOrderStatic(String productID) {
        for (JSONObject order : ordersWithStatus(ORDER_PAID)) {
            // The argument is compared with both the product id and the order id, so one call can
            // check either.
            if (order.optString("productId").equals(productID) || order.optString("orderId").equals(productID)) {
                return true;
            }
        }
        return false;
    }

    public static String getAllUnFinishOrderIDStatic() {
        return joinIds(ordersWithStatus(ORDER_PAID));
    }

    public static String getAllFailedOrderIDStatic() {
        return joinIds(ordersWithStatus(ORDER_FAILED));
    }

    /** The order's status (ORDER_*), or -1 for an unknown order. */
    public static int getServerStatusStatic(String orderID) {
        JSONObject order = getOrder(orderID);
        // A stored order with no status field reads as 0 here, not -1.
        return order == null ? -1 : order.optInt("status");
    }

    /** Sends the order's result to the game again. */
    public static void queryOrderfromServerStatic(String orderID, int status) {
        JSONObject order = getOrder(orderID);
        // A pending order has no result yet, so nothing is sent for it.
        if (order != null && order.optInt("status") != ORDER_PENDING) {
            sendResult(order);
        }
    }

    /** Sends each paid order that waits for its delivery to the game again; false when there is none. */
    public static boolean quaryUnFinishOrderFromServerStatic() {
        List<JSONObject> unfinished = ordersWithStatus(ORDER_PAID);
        for (JSONObject order : unfinished) {
            sendResult(order);
        }
        // Returns true when at least one result was sent again.
        return !unfinished.isEmpty();
    }

    public static void getFailedOrdersByPlatStatic() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JSONObject order : ordersWithStatus(ORDER_FAILED)) {
            list.add(toMap(order));
        }
        GameCallbacks.onFailedOrders(list);
    }

    /** Paid orders the game has not delivered yet (missed orders). */
    public static void getFixOrdersByPlatStatic() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JSONObject order : ordersWithStatus(ORDER_PAID)) {
            list.add(toMap(order));
        }
        GameCallbacks.onFixOrders(list);
    }

    /** The game's answer for a missed order: status "1" means delivered. */
    public static void fixOrderResultByPlatStatic(String orderId, String status, String msg) {
        JSONObject order = getOrder(orderId);
        LogUtil.i(TAG, "fix order " + orderId + " status " + status + " " + msg);
        // Only status "1" on an ORDER_PAID order finishes it. Any other status, or an order that
        // is not paid, leaves the record unchanged.
        if (order != null && order.optInt("status") == ORDER_PAID && "1".equals(status)) {
            finishOrder(order);
        }
    }

    /** Purchases the user made outside the game's pay flow become paid orders and are reported. */
    public static void getExternalPurchaseResultStatic(ExternalPurchaseCallback callback) {
        for (BillingClient.Purchase purchase : billing().queryPurchases()) {
            // Purchases whose token is already stored are skipped, so each outside purchase is
            // saved and reported once.
            if (orderWithToken(purchase.token) != null) {
                continue;
            }
            JSONObject order = new JSONObject();
            try {
                // The store's order id serves as the local order id. The order is stored as paid
                // with the purchase time as its finish time, so it joins the unfinished lists
                // until the game delivers it.
                order.put("orderId", purchase.orderId);
                order.put("productId", purchase.productId);
                order.put("platOrderId", purchase.orderId);
                order.put("token", purchase.token);
                order.put("subscription", purchase.subscription);
                order.put("status", ORDER_PAID);
                order.put("finishTime", purchase.purchaseTime);
            } catch (Exception ignored) {
            }
            saveOrder(order);
            if (callback != null) {
                callback.onExternalPurchaseSuccessCallBack(purchase.orderId, purchase.productId);
            }
        }
    }

    public static void getRefundProductStatic() {
        List<Map<String, String>> list = new ArrayList<>();
        for (BillingClient.Purchase purchase : billing().queryRefunded()) {
            list.add(purchaseMap(purchase));
        }
        GameCallbacks.onRefundProducts(list);
    }

    /** The game has taken back a refunded product: the refund leaves the store's list. */
    public static void refundProductFinishStatic(String orderNo) {
        // The store is told first. Then every local order whose platOrderId equals orderNo becomes
        // ORDER_REFUNDED, which takes it out of the paid and failed lists.
        billing().acknowledgeRefund(orderNo);
        for (Object text : orders().getAll().values()) {
            try {
                JSONObject order = new JSONObject(String.valueOf(text));
                if (orderNo != null && orderNo.equals(order.optString("platOrderId"))) {
                    order.put("status", ORDER_REFUNDED);
                    saveOrder(order);
                }
            } catch (Exception ignored) {
            }
        }
    }

    // ---- restore and subscriptions ----

    public static boolean isNeedResotreStatic() {
        // True whenever the store lists any purchase for the user, whether or not it is already
        // stored locally.
        return !billing().queryPurchases().isEmpty();
    }

    public static void startRestoreStatic() {
        List<Map<String, String>> list = new ArrayList<>();
        for (BillingClient.Purchase purchase : billing().queryPurchases()) {
            list.add(purchaseMap(purchase));
        }
        if (instance.showRestoreToast) {
            // The toast only shows after showRestoreToastStatic(true); an empty store list picks
            // the "none" text.
            toast(list.isEmpty() ? "restore_none_hint" : "restore_success_hint");
        }
        GameCallbacks.onRestoreResult(list);
    }

    /** "1" when the store holds the product for this user, else "0". */
    public static String restoreProductStatic(String productID) {
        for (BillingClient.Purchase purchase : billing().queryPurchases()) {
            // An exact, case-sensitive match on the product id; any purchase of it counts,
            // subscription or not.
            if (purchase.productId.equals(productID)) {
                return "1";
            }
        }
        return "0";
    }

    /** The game hears the subscription's state: 1 while it runs, 0 otherwise, with its end date. */
    public static void getSubscriptionResultStatic(String pProductID, String pProductKey) {
        long expiry = 0;
        for (BillingClient.Purchase purchase : billing().queryPurchases()) {
            if (purchase.subscription && purchase.productId.equals(pProductID)) {
                // The latest expiry among the user's subscription purchases of this product wins:
                // expiries t1 < t2 give t2.
                expiry = Math.max(expiry, purchase.expiryTime);
            }
        }
        // Active means the expiry is still ahead of the device clock. With no such subscription,
        // expiry stays 0 and the date is "".
        boolean active = expiry > System.currentTimeMillis();
        // Formatted in the device's default time zone with the pattern year-month-day
        // hours:minutes:seconds.
        String date = expiry == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiry);
        GameCallbacks.onSubscriptionResult(pProductID, active ? 1 : 0, date);
    }

    public static void manageAllSubscriptionStatic() {
        openStorePage("https://play.google.com/store/account/subscriptions");
    }

    public static void manageSubscriptionStatic(String sku) {
        // The product id is URL-encoded before it is added, and the app's own package name
        // completes the query.
        openStorePage("https://play.google.com/store/account/subscriptions?sku=" + Uri.encode(sku)
                + "&package=" + UserApp.curApp().getPackageName());
    }

    private static void openStorePage(String url) {
        Context context = UserAppHelper.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "no app opens " + url);
        }
    }

    // ---- products ----

    /** Asks the store for the products (ids separated by commas) and keeps what it lists. */
    public static void loadProductInfoStatic(String skus) {
        if (TextUtils.isEmpty(skus)) {
            return;
        }
        // Ids may have spaces around the commas: "gold, gems ,vip" gives gold, gems and vip.
        // Products the store returns replace earlier entries, and products it does not list keep
        // their old entries.
        for (BillingClient.Product product : billing().queryProducts(Arrays.asList(skus.split("\\s*,\\s*")))) {
            instance.products.put(product.productId, product);
        }
    }

    /** The loaded product as JSON text, or "" before it is loaded. */
    public static String getProductInfoStatic(String sku) {
        BillingClient.Product product = instance.products.get(sku);
        if (product == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("productId", product.productId);
            json.put("title", product.title);
            json.put("price", product.price);
            // priceMicros is the price times one million, so 0.99 is 990000.
            json.put("priceMicros", product.priceMicros);
            json.put("currency", product.currency);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static String getProductNameStatic(String productID) {
        BillingClient.Product product = instance.products.get(productID);
        return product == null ? "" : product.title;
    }

    // ---- pay UI and state ----

    public static void showPayFailToastStatic(boolean show) {
        instance.showPayFailToast = show;
    }

    public static void showRestoreToastStatic(boolean show) {
        instance.showRestoreToast = show;
    }

    /** Shows or closes the pay loading dialog over the game. */
    public static void showPayLoadingStatic(final boolean show) {
        final Context context = UserAppHelper.getInstance().getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> {
            // The old dialog is always dismissed first, so repeated calls do not stack dialogs,
            // and a finishing activity gets no new one.
            if (instance.loading != null && instance.loading.isShowing()) {
                instance.loading.dismiss();
            }
            instance.loading = null;
            if (show && !((Activity) context).isFinishing()) {
                // The dialog is indeterminate and not cancelable, so the user cannot close it;
                // only a later call with show false removes it.
                instance.loading = ProgressDialog.show(context, null, null, true, false);
            }
        });
    }

    public static void setPayStatusStatic(int status, String msg) {
        instance.payStatus = status;
        instance.payStatusMsg = msg == null ? "" : msg;
        LogUtil.i(TAG, "pay status " + status + " " + instance.payStatusMsg);
    }

    public static int getPayStatusStatic() {
        return instance.payStatus;
    }

    public static String getPayVarStatic() {
        return BillingClient.VERSION;
    }

    /** The store key set in the app's settings (meta-data PayPlatKey); "" when none is set. */
    public static String getPlatKeyStatic() {
        return PrefsHelper.getString("PayPlatKey", "");
    }

    /** The store has no carrier (SMS) payment. */
    public static boolean supportMsgPayStatic() {
        return false;
    }

    /** The online parameter ShowBuyPriceMoreThen30 is "1". */
    public static boolean isShowBuyPriceMoreThen30Static() {
        // Only the exact text "1" counts; any other value, including an empty one, gives false.
        return "1".equals(BaseActHelper.getOnlineConfigParams("ShowBuyPriceMoreThen30"));
    }

    // ---- pay events ----

    private static void payEvent(String name, String sku, String action) {
        // Properties always carry "sku", with "" for null, and add "action" only when one is
        // given.
        Map<String, Object> properties = new HashMap<>();
        properties.put("sku", sku == null ? "" : sku);
        if (action != null) {
            properties.put("action", action);
        }
        BaseActHelper.onNewEvent(name, properties);
    }

    public static void payShowEventStatic(String sku) {
        payEvent("pay_show", sku, null);
    }

    public static void payClickEventStatic(String sku) {
        payEvent("pay_click", sku, null);
    }

    public static void payFailEventStatic(String sku) {
        payEvent("pay_fail", sku, null);
    }

    public static void buyProductEventStatic(String sku, String action) {
        payEvent("buy_product", sku, action);
    }

    // ---- store channel features (game centres, store comment, exit dialog, game data) ----

    public static void gameCenterStatic() {
        // This and the store features below only log or answer false; no store page or game centre
        // is opened.
        LogUtil.i(TAG, "the store has no game centre");
    }

    public static void jumpGameRecommendStatic() {
        LogUtil.i(TAG, "the store has no game recommendation page");
    }

    public static void uploadGameData(String data) {
        LogUtil.i(TAG, "game data for the store: " + data);
    }

    /**
     * false tells callers the game was not launched from a game centre.
     */
    public boolean launcherByGameCenter() {
        return false;
    }

    public void jumpLeisureSubject() {
        LogUtil.i(TAG, "the store has no leisure game centre");
    }

    public void jumpGameCenter() {
        LogUtil.i(TAG, "the store has no game centre");
    }

    public boolean canJumpStoreComment() {
        // false tells callers there is no comment page; jumpStoreComment only logs.
        return false;
    }

    public void jumpStoreComment() {
        LogUtil.i(TAG, "the store has no comment page");
    }

    /** The store brings no exit dialog of its own, so the game's exit dialog is used. */
    public boolean supportExit() {
        return false;
    }
}
