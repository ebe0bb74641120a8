/*
 * Adapts an Android Handler to the Executor interface, so each submitted task is posted to the
 * given looper's message queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executor that runs its tasks on a looper's thread. */
public final class LooperHandler implements Executor {
    public final Handler handler;

    public LooperHandler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when the looper is quitting, so a rejection is raised rather
        // than the task being dropped silently.
        if (!handler.post(command)) {
            throw new java.util.concurrent.RejectedExecutionException(handler + " is shutting down");
        }
    }
}
