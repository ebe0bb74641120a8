// Stand-in for Play Billing's BillingClient.Builder (not served here): builds the unpaid PurchaseClient stand-in.
package unnamed;

import android.content.Context;

public final class PurchaseClientBuilder {
    private final Context context;
    private PurchaseClient.PurchasesListener listener;
    private boolean pendingPurchases;

    PurchaseClientBuilder(Context context) {
        this.context = context;
    }

    public PurchaseClientBuilder setListener(PurchaseClient.PurchasesListener listener) {
        this.listener = listener;
        return this;
    }

    public PurchaseClientBuilder enablePendingPurchases() {
        pendingPurchases = true;
        return this;
    }

    public PurchaseClient build() {
        if (context == null)
            BillingPreconditions.fail("Please provide a valid Context.");
        if (listener == null)
            BillingPreconditions.fail("Please provide a valid listener for purchases updates.");
        if (!pendingPurchases)
            BillingPreconditions.fail("Pending purchases for one-time products must be supported.");
        // The context is checked but not passed on, so the built client never contacts the Play
        // Store.
        return new PurchaseClient(listener);
    }
}
