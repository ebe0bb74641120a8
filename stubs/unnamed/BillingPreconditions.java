// Stand-in for Play Billing's builder precondition check (not served here): a failed check throws.
package unnamed;

public final class BillingPreconditions {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
