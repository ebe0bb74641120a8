/*
 * Loads and caches a named config snapshot for one component. getConfig loads it once under this
 * object's lock with disk writes allowed, then, depending on status, schedules follow-up tasks on
 * the component's executor and saves the payload to the store. fetchConfigs sends a request for
 * the same name and hands the mapped response and its errors to listeners on the executor. The
 * name comes from the options, or from their name factory when unset, and the fetcher and store
 * both use it.
 */
package unnamed;

import android.content.Context;
import android.os.StrictMode;

import com.google.protobuf.ByteString;

public final class SessionConfigController {
    public static final StaticFactory DEFAULT_FACTORY = new StaticFactory((byte) 1);
    public static final ConfigOptions DEFAULT_OPTIONS;
    public final ConfigComponent app;
    /**
     * Volatile so the unlocked first read in getConfig sees a snapshot published by another
     * thread; null until a load is cached.
     */
    public volatile ConfigSnapshot cachedResult;
    public final ConfigFetcher fetcher;
    public final LockObject lock = new LockObject((byte) 1);
    public final String name;
    public final boolean persistent;
    public final ConfigSerializer serializer;

    public final void fetchConfigs() {
        final ConfigFetcher fetcher = this.fetcher;
        ConfigComponent component = (ConfigComponent) fetcher.component;
        ConfigClient client = (ConfigClient) component.clientProvider.get();
        String fetcherName = (String) fetcher.name;
        ApiClient api = client.api;
        RequestBuilder builder = RequestBuilder.newBuilder();
        builder.params = new StringParam(fetcherName, (byte) 9);
        PendingCall call = api.call(0, builder.build());
        ResponseMapper mapper = new ResponseMapper((byte) 10);
        // The raw response is mapped by the inline executor, then transformed on the component's
        // executor.
        ChainedFuture mapTask = FutureUtils.transform(ConfigClient.wrap(call.map(InlineExecutor.INSTANCE, mapper)), ConfigFunctions.RESPONSE_TRANSFORM, component.executor());
        FetchErrorHandler errorHandler = new FetchErrorHandler(fetcher, (byte) 0);
        ConfigComponent app = this.app;
        // Failures of the transform go to the error handler, while the completion listener is
        // given the original transform future rather than the caught one.
        FutureUtils.catching(mapTask, errorHandler, app.executor()).addListener(new FetchCompletionListener(this, mapTask, (byte) 7), app.executor());
    }

    public SessionConfigController(ConfigComponent component, ConfigOptions options) {
        this.app = component;
        Context context = component.context;
        if (options.name == null) {
            // The generated name is written back into the options, so later controllers built from
            // the same options reuse it.
            options.name = (String) options.nameFactory.apply(context);
        }
        String resolvedName = options.name;
        this.name = resolvedName;
        this.persistent = options.persistent;
        this.serializer = options.serializer;
        this.cachedResult = null;
        this.fetcher = new ConfigFetcher(component, resolvedName);
    }

    public final ConfigSnapshot getConfig() {
        ConfigSnapshot snapshot = this.cachedResult;
        // Double-checked locking: the volatile read skips the lock once a snapshot is cached, and
        // the second read under the lock stops two threads from loading at once.
        if (snapshot == null) {
            ConfigSnapshot loaded;
            synchronized (this) {
                loaded = this.cachedResult;
                if (loaded == null) {
                    // Disk writes are allowed only for the load, and the previous thread policy is
                    // restored even if it throws.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
                    try {
                        loaded = this.fetcher.load();
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                    // Status codes 17 and 18 skip the follow-up work, since code minus 2 is
                    // checked against 15 and 16; for example code 17 gives 15.
                    int i = ((ConfigStatus) loaded.status).code - 2;
                    if (i != 15 && i != 16) {
                        this.app.settings.refresh();
                        // A default status with empty text is replaced by the default message
                        // instance, keeping the status; otherwise the payload is saved under this
                        // name, and one more task runs when file storage is enabled and not
                        // suppressed.
                        if (((ConfigStatus) loaded.status).isDefault && ((String) loaded.text).isEmpty()) {
                            this.app.executor().execute(new ConfigTask(this, (byte) 0));
                            loaded = new ConfigSnapshot(ConfigMessage.getDefaultInstance(), (ConfigStatus) loaded.status);
                        } else {
                            this.app.executor().execute(new ConfigTask(this, (byte) 2));
                            this.app.store.save((ByteString) loaded.payload, this.serializer, this.name);
                            StorageOptions storageOptions = ((ConfigComponent) this.fetcher.component).settings.current();
                            if (storageOptions.isEnabled() && storageOptions.getStorageTypes().contains(StorageType.FILE)
                                    && !storageOptions.isSuppressed()) {
                                this.app.executor().execute(new ConfigTask(this, (byte) 1));
                            }
                        }
                    }
                    // A persistent controller does not cache a status-17 snapshot, so its next
                    // call loads again; every other result is cached.
                    if (!this.persistent || ((ConfigStatus) loaded.status).code != 17) {
                        this.cachedResult = loaded;
                    }
                }
            }
            return loaded;
        }
        return snapshot;
    }

    static {
        ConfigFunctions nameFactory = ConfigFunctions.NAME_FROM_CONTEXT;
        ConfigSerializer defaultSerializer = ConfigSerializer.INSTANCE;
        // Default options take the name from the context and use the shared serializer.
        DEFAULT_OPTIONS = new ConfigOptions(nameFactory, false, defaultSerializer);
    }
}
