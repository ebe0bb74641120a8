// Stand-in for a Google-internal config client (not served here): a call's pending result.
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class PendingCall {
    public final ListenableFuture<Object> future;

    public PendingCall(ListenableFuture<Object> future) {
        this.future = future;
    }

    /** The result mapped on the executor; a failure passes through. */
    public PendingCall map(Executor executor, ResponseMapper mapper) {
        return new PendingCall(Futures.transform(future, mapper::apply, executor));
    }
}
