// Stand-in for a Google-internal config client (not served here): the config API client.
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class ConfigClient {
    public final ApiClient api;

    public ConfigClient(ApiClient api) {
        this.api = api;
    }

    /** The call's result as a future. */
    public static ListenableFuture<Object> wrap(PendingCall call) {
        return call.future;
    }
}
