package unnamed;

import android.util.Log;

/** Logs a misuse that the caller goes on from. */
public final class Logger {
    private Logger() {
    }

    public static void error(String message) {
        Log.e("Logger", message);
    }
}
