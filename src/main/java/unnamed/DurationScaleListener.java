package unnamed;

import android.animation.ValueAnimator;

/** Keeps a frame scheduler's duration scale in step with the system's animator duration scale. */
public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    private final FrameScheduler scheduler;

    public DurationScaleListener(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onChanged(float scale) {
        scheduler.durationScale = scale;
    }
}
