/*
 * A checked IOException that wraps whatever made a JSON read fail.
 */
package unnamed;

import java.io.IOException;

/** Reading JSON failed. */
public class JsonReadException extends IOException {
    public JsonReadException(Throwable cause) {
        super(cause);
    }
}
