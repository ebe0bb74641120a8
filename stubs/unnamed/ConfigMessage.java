// Stand-in for a Google-internal config client (not served here): the config message (text and its bytes).
package unnamed;

import com.google.protobuf.ByteString;

public final class ConfigMessage {
    private static final ConfigMessage DEFAULT = new ConfigMessage("", ByteString.copyFrom(new byte[0]));

    public final String text;
    public final ByteString payload;

    public ConfigMessage(String text, ByteString payload) {
        this.text = text;
        this.payload = payload;
    }

    /** The empty message. */
    public static ConfigMessage getDefaultInstance() {
        return DEFAULT;
    }
}
