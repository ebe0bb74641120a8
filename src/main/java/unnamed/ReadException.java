package unnamed;

/** A file held fewer bytes than it declared. */
public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
