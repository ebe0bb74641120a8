// Stand-in for a Google-internal config client (not served here): calls the config service through a transport its creator gives; without one the service is not available.
package unnamed;

import com.google.common.util.concurrent.Futures;

import java.util.function.BiFunction;

public final class ApiClient {
    /** (method, request) to the raw response; null when no service can be reached. */
    public final BiFunction<Integer, Object, Object> transport;

    public ApiClient(BiFunction<Integer, Object, Object> transport) {
        this.transport = transport;
    }

    public PendingCall call(int method, Object request) {
        if (transport == null) {
            return new PendingCall(Futures.immediateFailedFuture(new IllegalStateException("Config service not available")));
        }
        try {
            return new PendingCall(Futures.immediateFuture(transport.apply(method, request)));
        } catch (RuntimeException e) {
            return new PendingCall(Futures.immediateFailedFuture(e));
        }
    }
}
