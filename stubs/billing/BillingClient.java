/*
 * Stand-in for the app store's billing service (Google Play Billing), which is not part of this
 * tree and is not rebuilt. It holds no products and takes no payment: every purchase flow answers
 * NOT_PAID. Only a test's own call (setProductForTest, addPurchaseForTest, addOwnedForTest,
 * refundForTest) puts a product, an owned purchase or a refund into it.
 */
package billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    /** The stand-in's version, given as the pay module's version. */
    public static final String VERSION = "stand-in-1";

    public static final int OK = 0;
    public static final int NOT_PAID = 1;

    public interface PurchaseListener {
        void onPurchaseResult(int code, Purchase purchase);
    }

    /** A purchase the store holds for this user. */
    public static class Purchase {
        public final String orderId;
        public final String productId;
        public final String token;
        public final long purchaseTime;
        public final boolean subscription;
        /** For a subscription: when it runs out (ms since 1970); 0 otherwise. */
        public final long expiryTime;

        Purchase(String productId, boolean subscription, long expiryTime) {
            this.orderId = "GPA." + UUID.randomUUID();
            this.productId = productId;
            this.token = UUID.randomUUID().toString();
            this.purchaseTime = System.currentTimeMillis();
            this.subscription = subscription;
            this.expiryTime = expiryTime;
        }
    }

    /** A product as the store lists it. */
    public static class Product {
        public final String productId;
        public final String title;
        public final String price;
        public final long priceMicros;
        public final String currency;

        public Product(String productId, String title, String price, long priceMicros, String currency) {
            this.productId = productId;
            this.title = title;
            this.price = price;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    private static final BillingClient instance = new BillingClient();

    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final Map<String, Purchase> pending = new LinkedHashMap<>();
    private final List<Purchase> refunded = new ArrayList<>();
    private final Map<String, Purchase> history = new LinkedHashMap<>();

    public static BillingClient getInstance() {
        return instance;
    }

    public boolean isReady() {
        // Fixed at true here, while Play Billing's isReady stays false until startConnection has
        // set up the connection to the store.
        return true;
    }

    /** Answers NOT_PAID, unless a test has put a purchase of this product into the store. */
    public synchronized void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        // The activity is ignored and the listener is called at once on the caller's thread, while
        // Play Billing's launchBillingFlow shows its purchase screen over the activity and reports
        // the result later through a listener.
        Purchase purchase = pending.remove(productId);
        if (purchase == null) {
            listener.onPurchaseResult(NOT_PAID, null);
            return;
        }
        owned.put(purchase.token, purchase);
        history.put(purchase.orderId, purchase);
        listener.onPurchaseResult(OK, purchase);
    }

    public synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** The purchase is used up (delivered) and leaves the store's list. */
    public synchronized boolean consume(String token) {
        // Answers at once here, while Play Billing's consumeAsync reports its result later through
        // a listener.
        return owned.remove(token) != null;
    }

    public synchronized List<Product> queryProducts(List<String> productIds) {
        List<Product> result = new ArrayList<>();
        for (String id : productIds) {
            if (products.containsKey(id)) {
                result.add(products.get(id));
            }
        }
        return result;
    }

    public synchronized List<Purchase> queryRefunded() {
        return new ArrayList<>(refunded);
    }

    public synchronized void acknowledgeRefund(String orderId) {
        refunded.removeIf(p -> p.orderId.equals(orderId));
    }

    // ---- set only by a test ----

    public static synchronized void resetForTest() {
        instance.products.clear();
        instance.owned.clear();
        instance.pending.clear();
        instance.refunded.clear();
        instance.history.clear();
    }

    public static synchronized void setProductForTest(Product product) {
        instance.products.put(product.productId, product);
    }

    /** The next purchase flow for this product is paid. */
    public static synchronized void addPurchaseForTest(String productId, boolean subscription, long expiryTime) {
        instance.pending.put(productId, new Purchase(productId, subscription, expiryTime));
    }

    /** The user holds this product already (bought outside the game's own flow). */
    public static synchronized Purchase addOwnedForTest(String productId, boolean subscription, long expiryTime) {
        Purchase purchase = new Purchase(productId, subscription, expiryTime);
        instance.owned.put(purchase.token, purchase);
        instance.history.put(purchase.orderId, purchase);
        return purchase;
    }

    /** The store refunds this purchase (also one already used up). */
    public static synchronized void refundForTest(String orderId) {
        Purchase purchase = instance.history.get(orderId);
        if (purchase != null) {
            instance.owned.remove(purchase.token);
            instance.refunded.add(purchase);
        }
    }
}
