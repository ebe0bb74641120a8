// Stand-in for a Play Billing listener (not served here): takes the result of a billing call.
package unnamed;

public interface ResultConsumer {
    void accept(OperationResult result);
}
