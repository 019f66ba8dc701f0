// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by Maven
// Central): only the members the app calls. Values live in memory; publish(...) stands for the
// console and the real-time fetch: it stores the values as fetched and tells every registered
// ConfigUpdateListener which keys changed; activate() makes the fetched values active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, String> fetched = new ConcurrentHashMap<>();
    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> ensureInitialized() {
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true when any were. */
    public Task<Boolean> activate() {
        boolean changed = !fetched.isEmpty();
        values.putAll(fetched);
        fetched.clear();
        return Tasks.forResult(changed);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here, while Firebase keeps them and applies their fetch
        // interval and timeout.
        return Tasks.forResult(null);
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    /**
     * This stub never calls onError, while Firebase calls it when its real-time connection or
     * fetch fails.
     */
    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    /** Stand-in's own entry for the start and tests: new fetched values; listeners hear of the changed keys. */
    public void publish(Map<String, String> update) {
        Set<String> changed = new HashSet<>();
        for (Map.Entry<String, String> entry : update.entrySet()) {
            fetched.put(entry.getKey(), entry.getValue());
            if (!entry.getValue().equals(values.get(entry.getKey()))) changed.add(entry.getKey());
        }
        if (changed.isEmpty()) return;
        Set<String> keys = Collections.unmodifiableSet(changed);
        ConfigUpdate configUpdate = new ConfigUpdate() {
            @Override
            public Set<String> getUpdatedKeys() { return keys; }
        };
        for (ConfigUpdateListener listener : listeners) listener.onUpdate(configUpdate);
    }
}
