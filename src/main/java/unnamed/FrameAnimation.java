package unnamed;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import java.util.ArrayList;

/** A property of a target driven by a spring, one frame at a time (see FrameScheduler). */
public class FrameAnimation {
    public long lastFrameTime;
    public float value;
    public float velocity;
    // Float.MAX_VALUE: no new final position waiting.
    public float pendingPosition = Float.MAX_VALUE;
    public boolean endRequested;
    public boolean running;
    public final SpringModel spring;
    public final ArrayList<Object> endListeners = new ArrayList<>();
    private final Object target;
    private final FloatPropertyCompat property;

    public <T> FrameAnimation(T target, FloatPropertyCompat<T> property, SpringModel spring) {
        this.target = target;
        this.property = property;
        this.spring = spring;
        this.value = property.getValue(target);
    }

    @SuppressWarnings("unchecked")
    public void applyValue(float value) {
        property.setValue(target, value);
    }
}
