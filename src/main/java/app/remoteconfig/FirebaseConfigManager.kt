package app.remoteconfig

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.RemoteConfigComponent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FirebaseConfigManager {
    /**
     * Resolved on first access; throws if the default FirebaseApp is not initialized yet.
     */
    val remoteConfig: FirebaseRemoteConfig =
        FirebaseApp.getInstance().get(RemoteConfigComponent::class.java)
            .get("firebase")
    /**
     * Copy-on-write lists allow adding listeners while callbacks iterate them.
     */
    val keyListeners =
        ConcurrentHashMap<String, CopyOnWriteArrayList<(String) -> Unit>>()
}
