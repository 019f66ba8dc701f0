// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by Maven
// Central): only the members the app calls. Values live in memory; publish(...) stands for the
// console: it stores the values and tells every registered ConfigUpdateListener which keys changed.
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
    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> ensureInitialized() {
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    /** Stand-in's own entry for the start and tests: new active values; listeners hear of the changed keys. */
    public void publish(Map<String, String> update) {
        Set<String> changed = new HashSet<>();
        for (Map.Entry<String, String> entry : update.entrySet()) {
            if (!entry.getValue().equals(values.put(entry.getKey(), entry.getValue()))) changed.add(entry.getKey());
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
