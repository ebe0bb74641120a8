package unnamed;

import com.google.protobuf.ByteString;

/** An immutable byte sequence (protobuf's ByteString). */
public final class ImmutableBytes {
    public final ByteString bytes;

    public ImmutableBytes(ByteString bytes) {
        this.bytes = bytes;
    }

    public static ImmutableBytes copyFrom(byte[] data) {
        return new ImmutableBytes(ByteString.copyFrom(data));
    }

    public int size() {
        return bytes.size();
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImmutableBytes && bytes.equals(((ImmutableBytes) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
