/*
 * Describes a corner size that ignores the bounds and always returns the pixel value it was built
 * with. Equality, hash and text, for example "12.0px", all come from that single float.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedRectSize implements RectSize {
    public final float cornerSize;

    public FixedRectSize(float cornerSize) {
        this.cornerSize = cornerSize;
    }

    @Override
    public final float getSize(RectF bounds) {
        return this.cornerSize;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof FixedRectSize && this.cornerSize == ((FixedRectSize)other).cornerSize;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.cornerSize});
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder();
        text.append(this.cornerSize);
        text.append("px");
        return text.toString();
    }
}
