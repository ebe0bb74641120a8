// Stand-in for a Google-internal config client (not served here): maps a raw response, told apart by kind.
package unnamed;

import com.google.protobuf.ByteString;

/** A raw response (byte[]) to ByteString. */
public final class ResponseMapper {
    public final byte kind;

    public ResponseMapper(byte kind) {
        this.kind = kind;
    }

    public Object apply(Object response) {
        return ByteString.copyFrom((byte[]) response);
    }
}
