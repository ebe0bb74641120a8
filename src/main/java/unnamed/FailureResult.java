package unnamed;

/** A result could not be had. */
public class FailureResult extends Exception {
    public FailureResult(String message, byte kind) {
        super(message);
    }
}
