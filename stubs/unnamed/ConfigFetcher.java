// Stand-in for a Google-internal config client (not served here): loads a named config from the component's store.
package unnamed;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class ConfigFetcher {
    public final Object component;
    public final Object name;

    public ConfigFetcher(ConfigComponent component, String name) {
        this.component = component;
        this.name = name;
    }

    /** The stored config with status FOUND, or the default message with status DEFAULT. */
    public ConfigSnapshot load() {
        ByteString stored;
        try {
            stored = ((ConfigComponent) component).store.read((String) name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (stored == null) {
            return new ConfigSnapshot(ConfigMessage.getDefaultInstance(), ConfigStatus.DEFAULT);
        }
        return new ConfigSnapshot((ConfigMessage) ConfigFunctions.RESPONSE_TRANSFORM.apply(stored), ConfigStatus.FOUND);
    }
}
