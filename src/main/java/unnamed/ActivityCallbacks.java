/*
 * One activity is tracked through its lifecycle by reference, and by hash code after that
 * reference is dropped. onActivityDestroyed marks the instance destroyed, and onActivityStarted
 * notes whether it started again. The first pause seen after destruction, with no start in
 * between, may queue a reflective stop through ActivityCompatStatics. That stop is queued only
 * when the paused activity's token equals currentlyRecreatingToken, which ActivityRunnable sets
 * beforehand.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches an activity being recreated. When the old instance is destroyed and paused without having
 * started again, the platform would not stop it, so the stop is queued here.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Written by ActivityRunnable and cleared once a stop is queued, so the same token cannot
     * trigger a second stop.
     */
    public Object currentlyRecreatingToken;
    private Activity activity;
    /**
     * Kept because the activity reference is nulled on destroy, and the paused instance must still
     * match the one being watched.
     */
    private final int recordedHashCode;
    private boolean started;
    private boolean destroyed;
    /**
     * Latches after the first successful queueStop, so at most one stop is ever posted per
     * instance of these callbacks.
     */
    private boolean stopQueued;

    public ActivityCallbacks(Activity activity) {
        this.activity = activity;
        this.recordedHashCode = activity.hashCode();
    }

    @Override
    public void onActivityStarted(Activity started) {
        if (activity == started) {
            this.started = true;
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // The cheap flag checks come first, so the reflective queueStop runs only for a destroyed,
        // never-restarted activity.
        if (destroyed && !stopQueued && !started && queueStop(paused)) {
            stopQueued = true;
            currentlyRecreatingToken = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity gone) {
        if (activity == gone) {
            activity = null;
            destroyed = true;
        }
    }

    private boolean queueStop(Activity paused) {
        try {
            // If the platform lacks mToken, tokenField is null, and the resulting exception is
            // caught below, so the method returns false.
            final Object token = ActivityCompatStatics.tokenField.get(paused);
            if (token == null || token != currentlyRecreatingToken || paused.hashCode() != recordedHashCode) {
                return false;
            }
            // Read now rather than inside the posted task, which runs later and needs only these
            // captured values.
            final Object activityThread = ActivityCompatStatics.mainThreadField.get(paused);
            // Posting at the front of the main queue makes the stop run before any message already
            // waiting there.
            ActivityCompatStatics.mainHandler.postAtFrontOfQueue(() -> {
                try {
                    if (ActivityCompatStatics.performStopMethod != null) {
                        // The three-argument variant is tried first. If neither method exists, the
                        // null invoke throws and the exception is swallowed.
                        ActivityCompatStatics.performStopMethod.invoke(activityThread, token, false, "AppCompat recreation");
                    } else {
                        ActivityCompatStatics.legacyPerformStopMethod.invoke(activityThread, token, false);
                    }
                } catch (Throwable ignored) {
                    // the platform stops it later itself
                }
            });
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
