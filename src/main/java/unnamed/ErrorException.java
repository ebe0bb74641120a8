package unnamed;

/** An unchecked failure. */
public class ErrorException extends RuntimeException {
    // The error code (DispatchTask kind 26 throws code 2), 0 when none was given.
    public int code;

    /** A failure with an error code. */
    public ErrorException(int code) {
        super("Error code " + code);
        this.code = code;
    }

    /** Wraps a failure thrown while a job completed. */
    public ErrorException(Throwable cause) {
        super(cause);
    }
}
