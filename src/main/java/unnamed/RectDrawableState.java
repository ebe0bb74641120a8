/*
 * Drawable state that adds a bounds rectangle to a shape state; newDrawable builds a
 * RectClipDrawable tied to this state, and the copy constructor shares the same RectF object
 * instead of duplicating it.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

public final class RectDrawableState extends ShapeDrawableState {
    public final RectF bounds;

    @Override
    public final Drawable newDrawable() {
        RectClipDrawable result = new RectClipDrawable(this);
        result.rectState = this;
        result.invalidateSelf();
        return result;
    }

    public RectDrawableState(RectDrawableState state) {
        super(state);
        bounds = state.bounds;
    }

    public RectDrawableState(ShapeAppearanceModel shapeAppearance, RectF bounds) {
        super(shapeAppearance);
        this.bounds = bounds;
    }
}
