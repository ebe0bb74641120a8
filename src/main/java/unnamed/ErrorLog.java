package unnamed;

/** Reports an error code to the crash reporter as a non-fatal exception. */
public final class ErrorLog {
    public static void report(String code, CrashLogger crashLogger) {
        crashLogger.recordException(new Exception(code));
    }
}
