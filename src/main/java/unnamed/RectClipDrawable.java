package unnamed;

import android.graphics.Canvas;

import com.google.android.material.shape.MaterialShapeDrawable;

/** A Material shape drawable with its state's bounds cut out of what it draws. */
public class RectClipDrawable extends MaterialShapeDrawable {
    public RectDrawableState rectState;

    public RectClipDrawable(RectDrawableState state) {
        super(state.shapeAppearance);
        this.rectState = state;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipOutRect(rectState.bounds);
        super.draw(canvas);
        canvas.restore();
    }
}
