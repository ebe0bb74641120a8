// Stand-in for Play Billing's BillingResult (not served here): a response code and its debug message.
package unnamed;

public final class ProPurchase {
    public final int responseCode;
    public final String message;

    public ProPurchase(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
