/*
 * Once billing set-up reports success, the user's in-app purchases are read again and the store is
 * asked for the details of the single product "webcam.pro". A failed set-up does nothing, and a
 * disconnect is ignored.
 */
package unnamed;

import com.welmerio.webcam.MainActivity;

import java.util.ArrayList;

/**
 * Billing set-up listener: once connected, the user's purchases are checked (handlePurchaseResult)
 * and the pro product's price is asked for (ResultListener 19 -> DispatchTask 19).
 */
public final class ActivityCallback implements PurchaseClient.SetupListener {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(ProPurchase result) {
        // A non-zero response code ends the call here, so there is no purchase check, no price
        // request and no retry.
        if (result.responseCode != 0)
            return;
        activity.billingClient.queryPurchases("inapp", activity::handlePurchaseResult);
        ArrayList productList = new ArrayList<>();
        DurationScaleHolder product = new DurationScaleHolder((byte) 27, false);
        product.productId = "webcam.pro";
        product.productType = "inapp";
        // The list holds only the built product entry, and the params built from it are what the
        // details query receives.
        productList.add(product.build());
        ResultWrapper params = new ResultWrapper((byte) 22, false);
        params.setProductList(productList);
        // The details query reports to ResultListener kind 19 on this same activity.
        activity.billingClient.queryProductDetails(new ActivityHolder(params), new ResultListener(activity, (byte) 19));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
