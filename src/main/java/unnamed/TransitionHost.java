package unnamed;

import android.animation.Animator;

import java.util.ArrayList;

/** A transition's animators that are running now. */
public class TransitionHost {
    public final ArrayList<Animator> currentAnimators = new ArrayList<>();
}
