/*
 * Keeps two animator collections in step with each animator's lifecycle: a started animator joins
 * the host's current set, and an ended one is removed both from that set and from the
 * running-animators map passed in.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.collection.ArrayMap;

public final class AnimatorTrackingListener extends AnimatorListenerAdapter {
    public final TransitionHost host;
    public final ArrayMap<Animator, Object> runningAnimators;

    public AnimatorTrackingListener(TransitionHost host, ArrayMap<Animator, Object> runningAnimators) {
        this.host = host;
        this.runningAnimators = runningAnimators;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.host.currentAnimators.add(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.runningAnimators.remove(animator);
        this.host.currentAnimators.remove(animator);
    }
}
