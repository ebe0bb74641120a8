package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Constant state of a Material shape drawable: its shape appearance, shared by copies. (Material's
 * own MaterialShapeDrawableState is protected.)
 */
public abstract class ShapeDrawableState extends Drawable.ConstantState {
    public final ShapeAppearanceModel shapeAppearance;

    public ShapeDrawableState(ShapeDrawableState state) {
        this.shapeAppearance = state.shapeAppearance;
    }

    public ShapeDrawableState(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
    }

    @Override
    public Drawable newDrawable() {
        return new MaterialShapeDrawable(shapeAppearance);
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }
}
