/*
 * Reads the private static theUnsafe field of sun.misc.Unsafe by reflection once, when the class
 * initializes. get(null) works because the field is static, and any reflection failure becomes an
 * ExceptionInInitializerError.
 */
package unnamed;

import java.lang.reflect.Field;

/** The JVM's sun.misc.Unsafe, read once from its theUnsafe field. */
public final class UnsafeHolder {
    public static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private UnsafeHolder() {
    }
}
