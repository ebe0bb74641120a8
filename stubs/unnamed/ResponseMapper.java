// Stand-in for a Google-internal config client (not served here): maps a raw response, told apart by kind.
package unnamed;

/** A raw response (byte[]) to ImmutableBytes. */
public final class ResponseMapper {
    public final byte kind;

    public ResponseMapper(byte kind) {
        this.kind = kind;
    }

    public Object apply(Object response) {
        return ImmutableBytes.copyFrom((byte[]) response);
    }
}
