// Stand-in for Firebase Crashlytics (not served here): records the exceptions it is given and logs them.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashLogger {
    private static final CrashLogger INSTANCE = new CrashLogger();
    public final List<Throwable> recorded = new ArrayList<>();

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable e) {
        recorded.add(e);
        Log.w("CrashLogger", "non-fatal: " + e, e);
    }
}
