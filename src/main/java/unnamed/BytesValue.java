/*
 * Holds a string key with one or more distinct byte arrays, adding arrays without locks through
 * compare-and-swap on the value field. The field starts as a single array and becomes an array of
 * arrays once a second distinct value arrives; instances compare against plain strings by key.
 */
package unnamed;

import java.util.Arrays;

public final class BytesValue implements Comparable {
    /**
     * Raw offset of field b, looked up once in the static block and used by the swap in addValue.
     */
    public static final long VALUE_OFFSET;
    public final String key;
    // Holds either a single byte[] or a byte[][]; its offset is looked up by the field name.
    public volatile Object b;

    public BytesValue(String key, byte[] value) {
        this.key = key;
        this.b = value;
    }

    public final void addValue(byte[] bytes) {
        // Entries already compared on an earlier attempt are skipped, since the stored array only grows.
        int i = 0;
        retry:
        while (true) {
            Object current = this.b;
            byte[][] updated;
            if (current instanceof byte[]) {
                byte[] single = (byte[]) current;
                if (Arrays.equals(bytes, single)) {
                    return;
                }
                updated = new byte[2][];
                updated[0] = single;
                // Example: b holds A and B is added; A differs, so [A, B] is tried; if another
                // thread first stored [A, C], the retry starts at index 1, checks only C and then
                // stores [A, C, B].
                i = 1;
                updated[1] = bytes;
            } else {
                byte[][] existing = (byte[][]) current;
                int length = existing.length;
                for (; i < length; i++) {
                    if (Arrays.equals(bytes, existing[i])) {
                        return;
                    }
                }
                updated = Arrays.copyOf(existing, length + 1);
                updated[length] = bytes;
            }
            // A failed swap is retried with the same arrays only while b still holds the value
            // that was read; if b changed, the whole check restarts against the new contents.
            while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, VALUE_OFFSET, current, updated)) {
                if (UnsafeHolder.UNSAFE.getObjectVolatile(this, VALUE_OFFSET) != current) {
                    continue retry;
                }
            }
            return;
        }
    }

    static {
        try {
            VALUE_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(BytesValue.class.getDeclaredField("b"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final int compareTo(Object o) {
        // The argument is cast to String, so comparing against another BytesValue throws
        // ClassCastException.
        return this.key.compareTo((String) o);
    }
}
