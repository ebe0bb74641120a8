// Stand-in for Play Billing's BillingClient (not served here): it answers unpaid. A purchases query finds none,
// a product query finds no product and a purchase started ends with USER_CANCELED, unless a test's own call
// (setOffer, setOwned) gives it a product to offer or a purchase to answer with. Answers arrive on the main looper.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseClient {
    public interface SetupListener {
        void onBillingSetupFinished(ProPurchase result);

        void onBillingServiceDisconnected();
    }

    public interface PurchasesListener {
        void onPurchasesResult(ProPurchase result, List<PurchaseRecord> purchases);
    }

    public interface AcknowledgeListener {
        void onAcknowledged(ProPurchase result);
    }

    public static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7;

    private static ProPrice offer;
    private static final List<PurchaseRecord> owned = new ArrayList<>();

    /** Test hook: the product the store offers (null: none). */
    public static synchronized void setOffer(ProPrice product) {
        offer = product;
    }

    /** Test hook: the purchases the store holds for this user (none: unpaid). */
    public static synchronized void setOwned(PurchaseRecord... purchases) {
        owned.clear();
        for (PurchaseRecord p : purchases)
            owned.add(p);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesListener updatesListener;
    private boolean connected;

    PurchaseClient(PurchasesListener updatesListener) {
        this.updatesListener = updatesListener;
    }

    public static PurchaseClientBuilder newBuilder(android.content.Context context) {
        return new PurchaseClientBuilder(context);
    }

    /**
     * Setup always reports OK on the main looper without binding to any store service, so
     * onBillingServiceDisconnected is never called, unlike Play Billing, which can report either.
     */
    public void startConnection(SetupListener listener) {
        connected = true;
        main.post(() -> listener.onBillingSetupFinished(new ProPurchase(OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    private ProPurchase check() {
        return connected ? null : new ProPurchase(SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    /**
     * The product type is ignored, so every purchase set by setOwned is returned, whereas Play
     * Billing returns only purchases of the type asked for.
     */
    public void queryPurchases(String productType, PurchasesListener listener) {
        ProPurchase error = check();
        List<PurchaseRecord> found = new ArrayList<>();
        if (error == null) {
            synchronized (PurchaseClient.class) {
                found.addAll(owned);
            }
        }
        ProPurchase result = error != null ? error : new ProPurchase(OK, "");
        main.post(() -> listener.onPurchasesResult(result, found));
    }

    public void queryProductDetails(ActivityHolder params, ResultListener listener) {
        ProPurchase error = check();
        List<ProPrice> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (Object o : params.productList) {
                DurationScaleHolder product = (DurationScaleHolder) o;
                if (error == null && offer != null && offer.productId.equals(product.productId))
                    found.add(offer);
            }
        }
        ProPurchase result = error != null ? error
                : found.isEmpty() ? new ProPurchase(ITEM_UNAVAILABLE, "Product not found.") : new ProPurchase(OK, "");
        main.post(() -> listener.onProductDetailsResponse(result, found));
    }

    /** Starts the purchase flow; the outcome arrives at the builder's listener. Nothing is ever charged here. */
    public ProPurchase launchBillingFlow(Activity activity, ProPrice product) {
        ProPurchase error = check();
        if (error != null)
            return error;
        boolean alreadyOwned = false;
        synchronized (PurchaseClient.class) {
            for (PurchaseRecord p : owned)
                alreadyOwned |= p.getProducts().contains(product.productId) && p.json.optInt("purchaseState", 1) != 4;
        }
        ProPurchase outcome = alreadyOwned ? new ProPurchase(ITEM_ALREADY_OWNED, "Item already owned.")
                : new ProPurchase(USER_CANCELED, "The purchase was not paid.");
        main.post(() -> updatesListener.onPurchasesResult(outcome, null));
        return new ProPurchase(OK, "");
    }

    public void acknowledge(String token, AcknowledgeListener listener) {
        ProPurchase error = check();
        ProPurchase result = error != null ? error : new ProPurchase(DEVELOPER_ERROR, "Unknown purchase token.");
        if (error == null) {
            synchronized (PurchaseClient.class) {
                for (PurchaseRecord p : owned) {
                    if (token.equals(p.json.optString("purchaseToken", p.json.optString("token")))) {
                        try {
                            p.json.put("acknowledged", true);
                        } catch (org.json.JSONException ignored) { }
                        result = new ProPurchase(OK, "");
                    }
                }
            }
        }
        ProPurchase answer = result;
        main.post(() -> listener.onAcknowledged(answer));
    }
}
