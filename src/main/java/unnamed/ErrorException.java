package unnamed;

/** An unchecked failure. */
public class ErrorException extends RuntimeException {
    // Coded part (DispatchTask 26): the error code, 0 when none was given.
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
