// Stand-in for Crashlytics' user metadata keys map (not served here): writes the marked keys of a session once per change.
package unnamed;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class PendingSnapshot {
    // The write task waiting to run, or null.
    public final Object pendingTask = new AtomicReference<Runnable>();
    // The keys, marked while they hold changes not yet written.
    public final Object state = new AtomicMarkableReference<>(new SnapshotState(), false);
    public final Object record;
    // True for the internal keys, false for the user's.
    public final boolean internal;

    public PendingSnapshot(CallbackRecord record, boolean internal) {
        this.record = record;
        this.internal = internal;
    }
}
