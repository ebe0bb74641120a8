package com.welmerio.webcam;

/**
 * Acknowledges a pro purchase with the billing client. Once acknowledged, the purchases are read
 * again, so handlePurchaseResult decides pro from the store's answer.
 */
public final class AcknowledgeRequestHolder {
    public static void acknowledge(MainActivity activity, String token) {
        activity.billingClient.acknowledge(token, result -> {
            if (result.responseCode == 0)
                activity.billingClient.queryPurchases("inapp", activity::handlePurchaseResult);
        });
    }
}
