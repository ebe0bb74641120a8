// Stand-in for Crashlytics' uncaught-exception handler (not served here): tells whether a crash is being handled.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashSession {
    public final AtomicBoolean handlingException = new AtomicBoolean(false);
}
