// Stand-in for Firebase Crashlytics (not served here): records the exceptions it is given and logs them.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable e) {
        recorded.add(e);
        Log.w("FirebaseCrashlytics", "non-fatal: " + e, e);
    }
}
