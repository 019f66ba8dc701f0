// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served by Maven
// Central): only the members the app calls. Nothing is sent: logs and non-fatal exceptions are kept
// in memory (logs, exceptions) and written to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        logs.add(String.valueOf(message));
        Log.d("FirebaseCrashlytics", String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        // A null throwable is stored here too, while Firebase Crashlytics ignores a null exception
        // and logs a warning.
        exceptions.add(throwable);
        Log.w("FirebaseCrashlytics", "non-fatal", throwable);
    }
}
