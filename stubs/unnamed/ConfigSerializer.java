// Stand-in for a Google-internal config client (not served here): turns a config's bytes into what the store keeps and back.
package unnamed;

public final class ConfigSerializer {
    public static final ConfigSerializer INSTANCE = new ConfigSerializer();

    public byte[] toBytes(ImmutableBytes payload) {
        return payload.toByteArray();
    }

    public ImmutableBytes fromBytes(byte[] data) {
        return ImmutableBytes.copyFrom(data);
    }
}
