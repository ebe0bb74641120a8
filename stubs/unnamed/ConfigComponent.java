// Stand-in for a Google-internal config client (not served here): the client's parts: context, API client, settings, store and executor.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public final class ConfigComponent {
    public final Context context;
    public final Supplier<Object> clientProvider;
    public final ConfigSettings settings;
    public final ConfigStore store;
    private final Executor executor;

    public ConfigComponent(Context context, Supplier<Object> clientProvider, ConfigSettings settings, ConfigStore store,
            Executor executor) {
        this.context = context;
        this.clientProvider = clientProvider;
        this.settings = settings;
        this.store = store;
        this.executor = executor;
    }

    public Executor executor() {
        return executor;
    }
}
