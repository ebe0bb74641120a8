package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The whole-process lifecycle (as ProcessLifecycleOwner): counts of resumed and started activities,
 * and whether the delayed pause and stop were sent (DispatchRunnable 14).
 */
public class LifecycleObserverHolder implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
