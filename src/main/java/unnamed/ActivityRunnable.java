package unnamed;

/** Tells the recreation callbacks which activity token is being recreated. */
public final class ActivityRunnable implements Runnable {
    private final ActivityCallbacks callbacks;
    private final Object token;

    public ActivityRunnable(ActivityCallbacks callbacks, Object token, byte kind) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.currentlyRecreatingToken = token;
    }
}
