// Stand-in for a Google-internal config client (not served here): turns a config's bytes into what the store keeps and back.
package unnamed;

import com.google.protobuf.ByteString;

public final class ConfigSerializer {
    public static final ConfigSerializer INSTANCE = new ConfigSerializer();

    public byte[] toBytes(ByteString payload) {
        return payload.toByteArray();
    }

    public ByteString fromBytes(byte[] data) {
        return ByteString.copyFrom(data);
    }
}
