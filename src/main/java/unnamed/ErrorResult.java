package unnamed;

/** A result could not be read in full. */
public class ErrorResult extends FailureResult {
    public ErrorResult(String message, byte kind) {
        super(message, kind);
    }

    public ErrorResult(byte kind) {
        super(null, kind);
    }
}
