package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FirebaseConfigManager {
    /**
     * Resolved on first access; throws if the default FirebaseApp is not initialized yet.
     */
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Copy-on-write lists allow adding listeners while callbacks iterate them.
     */
    val keyListeners =
        ConcurrentHashMap<String, CopyOnWriteArrayList<(String) -> Unit>>()

    /**
     * On first use: the fetch interval, and the real-time listener that hands each updated key's
     * value to that key's listeners.
     */
    init {
        remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().also(FetchIntervalSettings).build())
        remoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener())
    }
}
