package unnamed;

import android.view.Choreographer;

/** Runs the given runnable on the next frame. */
public final class FrameCallbackBridge implements Choreographer.FrameCallback {
    private final DispatchRunnable runnable;

    public FrameCallbackBridge(DispatchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        runnable.run();
    }
}
