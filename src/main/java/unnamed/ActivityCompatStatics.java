/*
 * Reflective handles are resolved once, when the class loads. The fields come from Activity, and
 * the methods from ActivityThread. Any lookup that fails yields null instead of throwing, so each
 * user must check for null or catch the failure.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The main-thread handler and the ActivityThread members that recreating an activity needs before
 * API 28; a member the platform lacks is null.
 */
public final class ActivityCompatStatics {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static initializers run in textual order, and findMethod reads this field, so it must stay
     * above every findMethod call. Moved lower, it would still be null and every method below
     * would resolve to null.
     */
    private static final Class<?> activityThreadClass = findClass("android.app.ActivityThread");
    public static final Field mainThreadField = findField("mMainThread");
    public static final Field tokenField = findField("mToken");
    public static final Method performStopMethod = findMethod("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method legacyPerformStopMethod = findMethod("performStopActivity", IBinder.class, boolean.class);
    /**
     * This method is looked up only on API 26 and 27. On any other level it is null without being
     * searched.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? findMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private ActivityCompatStatics() {
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field findField(String name) {
        try {
            // getDeclaredField searches Activity itself, not its superclasses.
            Field field = android.app.Activity.class.getDeclaredField(name);
            // This is needed because the fields are not public. On failure the whole lookup
            // returns null.
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method findMethod(String name, Class<?>... parameterTypes) {
        // Without the class, every method handle is null.
        if (activityThreadClass == null) {
            return null;
        }
        try {
            // The parameter types must match exactly, so the three-argument and two-argument
            // performStopActivity resolve independently of each other.
            Method method = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
