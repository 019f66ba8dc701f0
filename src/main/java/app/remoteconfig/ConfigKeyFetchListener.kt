package app.remoteconfig

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ConfigKeyFetchListener<T>(private val key: String) : OnCompleteListener<T> {
    /**
     * Runs on both success and failure, and reads whatever value is active at that point.
     */
    override fun onComplete(task: Task<T>) {
        val config = FirebaseConfigManager.remoteConfig
        // Reads the active value, falling back to the default one, or "" when neither exists.
        val value = config.getString(key)
        Log.d("FirebaseConfigManager", "Config updated: $key = $value")
        // With no listeners for this key, the value is only logged.
        val listeners = FirebaseConfigManager.keyListeners[key] ?: return
        listeners.forEach { it.invoke(value) }
    }
}
