package unnamed;

import androidx.collection.SimpleArrayMap;

/** Delayed start times (uptime ms) of animations. */
public class AnimationMap extends SimpleArrayMap<Object, Long> {
}
