/*
 * Keeps one scheduler per thread in a thread local, each with its own list of spring animations
 * and its own Choreographer. addAnimation is the entry point: when the list is empty it posts a
 * Choreographer frame callback that runs frameRunnable, and on API 33 and up it also reads the
 * animator duration scale and registers a listener for later changes. An animation added with a
 * positive delay gets an uptime-based start time in delayedStartTimes, keyed by the animation.
 * Nothing here takes a lock, so a scheduler is only meant to be used from the thread that created
 * it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/**
 * Steps the running spring animations of its thread once per frame (DispatchRunnable 1), and posts
 * the next frame while any remain.
 */
public final class FrameScheduler {
    /**
     * Holds one scheduler per thread, because each scheduler captures the Choreographer of the
     * thread that built it.
     */
    private static final ThreadLocal<FrameScheduler> INSTANCE = new ThreadLocal<>();

    public final CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this);
    public final ArrayList<FrameAnimation> animations = new ArrayList<>();
    /**
     * Maps an animation to the uptime millisecond at which it may start; only animations added
     * with a positive delay have an entry.
     */
    public final SimpleArrayMap<Object, Long> delayedStartTimes = new SimpleArrayMap<>();
    public float durationScale = 1.0f;
    public boolean listDirty;
    public final DurationScaleHolder durationScaleHolder = new DurationScaleHolder();
    public final ReflectUtil frameCallbackProvider = new ReflectUtil();
    /**
     * Kind 1 dispatch back to this scheduler; each posted frame wraps it in a new
     * FrameCallbackBridge.
     */
    public final DispatchRunnable frameRunnable = new DispatchRunnable(this, (byte) 1);

    private FrameScheduler() {
        // Choreographer.getInstance returns the calling thread's instance and throws when that
        // thread has no Looper, which is why instance() needs one.
        frameCallbackProvider.choreographer = Choreographer.getInstance();
    }

    /** The scheduler of the calling thread, which must have a Looper. */
    public static FrameScheduler instance() {
        // The first call on a thread creates and stores its scheduler; later calls on that thread
        // return the same object.
        FrameScheduler scheduler = INSTANCE.get();
        if (scheduler == null) {
            scheduler = new FrameScheduler();
            INSTANCE.set(scheduler);
        }
        return scheduler;
    }

    /** Starts stepping an animation, after delayMillis when positive. */
    public void addAnimation(FrameAnimation animation, long delayMillis) {
        // A frame callback is posted from here only when the list was empty, so adding to a
        // non-empty list posts nothing.
        if (animations.isEmpty()) {
            ((Choreographer) frameCallbackProvider.choreographer).postFrameCallback(new FrameCallbackBridge(frameRunnable));
            // The listener is registered at most once per scheduler, and the current scale is read
            // first so it is correct before any change arrives.
            if (Build.VERSION.SDK_INT >= 33 && durationScaleHolder.listener == null) {
                durationScale = ValueAnimator.getDurationScale();
                DurationScaleListener listener = new DurationScaleListener(this);
                // The holder keeps the listener only if registration succeeded, so a failed
                // registration is tried again the next time the list starts empty.
                if (ValueAnimator.registerDurationScaleChangeListener(listener)) {
                    durationScaleHolder.listener = listener;
                }
            }
        }
        // Re-adding an animation never duplicates it in the list, but it is still marked running
        // and a new positive delay replaces its old start time.
        if (!animations.contains(animation)) {
            animations.add(animation);
        }
        animation.running = true;
        // Example: a delay of 200 at uptime 5000 stores 5200; a zero or negative delay adds no
        // entry and leaves any earlier entry as it was.
        if (delayMillis > 0) {
            delayedStartTimes.put(animation, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    /** Hands a frame to the scheduler that owns it. */
    public static final class CallbackDispatcher {
        public final Object owner;

        CallbackDispatcher(Object owner) {
            this.owner = owner;
        }
    }
}
