// Stand-in for Firebase Analytics: Maven Central serves only firebase-analytics 17.0.0, whose
// firebase-iid 19.0.0 clashes with firebase-messaging 22.0.0 (same internal classes), so it can't
// join the build. Only the members the app calls; nothing is sent: the user id and user properties
// are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    public volatile String userId;
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /** A null value clears the property. */
    public void setUserProperty(String name, String value) {
        // Names and values of any length are kept here, while Firebase Analytics drops names over
        // 24 or values over 36 characters.
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
    }
}
