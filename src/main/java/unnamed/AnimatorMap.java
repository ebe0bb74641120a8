package unnamed;

import android.animation.Animator;

import androidx.collection.ArrayMap;

/** Running animators mapped to what they animate. */
public class AnimatorMap extends ArrayMap<Animator, Object> {
}
