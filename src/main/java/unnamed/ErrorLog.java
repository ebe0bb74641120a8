package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports an error code to the crash reporter as a non-fatal exception. */
public final class ErrorLog {
    public static void report(String code, FirebaseCrashlytics crashlytics) {
        crashlytics.recordException(new Exception(code));
    }
}
