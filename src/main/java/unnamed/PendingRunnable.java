package unnamed;

/** A task waiting to run once; null once it has run. */
public class PendingRunnable {
    public Runnable pending;

    public PendingRunnable(Runnable pending) {
        this.pending = pending;
    }
}
