/*
 * Orders Sizes by pixel area, multiplying width by height as long so even very large dimensions
 * cannot overflow an int product.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

/** Orders sizes by ascending area. */
public final class SizeComparator implements Comparator<Size> {
    public final byte kind;

    public SizeComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}
