// Stand-in for Google Mobile Ads (not served here): a status handed to a success callback, by code.
package unnamed;

public class StatusResult {
    public final byte code;

    public StatusResult(byte code) {
        this.code = code;
    }
}
