/*
 * Runnable that, when run, unregisters the given ActivityCallbacks from the Application, so they
 * stop receiving activity lifecycle events from then on.
 */
package unnamed;

import android.app.Application;

/** Removes the recreation callbacks once the recreate has run. */
public final class DeferredRecreate implements Runnable {
    private final Application application;
    private final ActivityCallbacks callbacks;

    public DeferredRecreate(Application application, ActivityCallbacks callbacks, byte kind) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
