package unnamed;

/** Throw helpers. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Always throws UnsupportedOperationException with the message. */
    public static void fail(String message) {
        throw new UnsupportedOperationException(message);
    }
}
