// Stand-in for a Google-internal config client (not served here): a string request parameter, told apart by kind.
package unnamed;

public final class StringParam {
    public final String value;
    public final byte kind;

    public StringParam(String value, byte kind) {
        this.value = value;
        this.kind = kind;
    }
}
