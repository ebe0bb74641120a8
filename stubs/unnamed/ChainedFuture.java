// Stand-in for a Google-internal config client (not served here): a future in a chain of transforms (a Guava ListenableFuture).
package unnamed;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public final class ChainedFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture<Object> {
    public ChainedFuture(ListenableFuture<Object> delegate) {
        super(delegate);
    }
}
