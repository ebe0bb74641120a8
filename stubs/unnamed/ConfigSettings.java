// Stand-in for a Google-internal config client (not served here): the client's settings, re-read on refresh.
package unnamed;

import java.util.function.Supplier;

/** The storage options last read from source; refresh reads them again. */
public final class ConfigSettings {
    private final Supplier<StorageOptions> source;
    private volatile StorageOptions current;

    public ConfigSettings(Supplier<StorageOptions> source) {
        this.source = source;
    }

    public void refresh() {
        current = source.get();
    }

    public StorageOptions current() {
        if (current == null) {
            refresh();
        }
        return current;
    }
}
