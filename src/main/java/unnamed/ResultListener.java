package unnamed;

import com.welmerio.webcam.MainActivity;

import java.util.List;

/**
 * Product-details listener of the billing client. Kind 2 (purchaseButton): the pro product found
 * starts the purchase flow; otherwise the failure text shows (DispatchTask 18). Kind 19 (after
 * billing set-up): the price of the pro product shows, or without one proButton goes (DispatchTask 19).
 */
public final class ResultListener {
    public final MainActivity activity;
    public final byte kind;

    public ResultListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    // Result-listener part (DispatchTask 8): the last billing result accepted.
    public OperationResult lastResult;

    public void accept(OperationResult result) {
        lastResult = result;
    }

    public void onProductDetailsResponse(ProPurchase result, List<ProPrice> products) {
        ProPrice pro = null;
        if (result.responseCode == 0 && products != null) {
            for (ProPrice product : products) {
                if ("webcam.pro".equals(product.productId))
                    pro = product;
            }
        }
        if (kind == 19) {
            activity.runOnUiThread(new DispatchTask(activity, pro, (byte) 19));
            return;
        }
        if (pro != null)
            result = activity.billingClient.launchBillingFlow(activity, pro);
        else if (result.responseCode == 0)
            result = new ProPurchase(4, "Product not found.");
        if (result.responseCode != 0)
            activity.runOnUiThread(new DispatchTask(activity, result, (byte) 18));
    }
}
