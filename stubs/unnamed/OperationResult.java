// Stand-in for Play Billing's BillingResult (not served here): a response code and its debug message.
package unnamed;

public class OperationResult {
    public final int responseCode;
    public final String debugMessage;

    public OperationResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
