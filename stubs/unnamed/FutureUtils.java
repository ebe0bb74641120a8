// Stand-in for a Google-internal config client (not served here): future chaining (Guava's Futures).
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureUtils {
    private FutureUtils() {
    }

    public static ChainedFuture transform(ListenableFuture<Object> input, ConfigFunctions function, Executor executor) {
        return new ChainedFuture(Futures.transform(input, function::apply, executor));
    }

    /** A failure of input becomes the handler's value. */
    public static ChainedFuture catching(ChainedFuture input, FetchErrorHandler handler, Executor executor) {
        return new ChainedFuture(Futures.catching(input, Throwable.class, handler::apply, executor));
    }
}
