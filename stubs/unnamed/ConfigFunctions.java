// Stand-in for a Google-internal config client (not served here): the client's functions: config name from a context, response to message.
package unnamed;

import android.content.Context;

import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;

public final class ConfigFunctions {
    /** Context to config name: the package name. */
    public static final ConfigFunctions NAME_FROM_CONTEXT = new ConfigFunctions((byte) 0);
    /** Response bytes (ByteString) to a ConfigMessage whose text is their UTF-8. */
    public static final ConfigFunctions RESPONSE_TRANSFORM = new ConfigFunctions((byte) 1);

    public final byte kind;

    public ConfigFunctions(byte kind) {
        this.kind = kind;
    }

    public Object apply(Object input) {
        if (kind == 0) {
            return ((Context) input).getPackageName();
        }
        ByteString bytes = (ByteString) input;
        return new ConfigMessage(new String(bytes.toByteArray(), StandardCharsets.UTF_8), bytes);
    }
}
