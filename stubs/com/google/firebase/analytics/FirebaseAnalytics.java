// Stand-in for Firebase Analytics (not served here): logs each event and its parameters, and keeps them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name + (params == null ? "" : " " + params));
        Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }
}
