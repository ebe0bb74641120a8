package unnamed;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

/** A corner size for given bounds; usable as a Material CornerSize. */
public interface RectSize extends CornerSize {
    float getSize(RectF bounds);

    @Override
    default float getCornerSize(RectF bounds) {
        return getSize(bounds);
    }
}
