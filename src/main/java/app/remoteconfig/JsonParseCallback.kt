/*
 * Parses a raw config string into FirebaseRemoteVersion with Gson and passes the result to
 * callback.
 */
package app.remoteconfig

import android.util.Log
import app.feature.RemoteConfigFetchCallback
import com.google.gson.Gson

class JsonParseCallback(
    private val key: String,
    private val callback: RemoteConfigFetchCallback
) : (String) -> Unit {
    private val targetClass = FirebaseRemoteVersion::class.java
    override fun invoke(rawValue: String) {
        try {
            val parsed = Gson().fromJson(rawValue, targetClass)
            callback(parsed)
        } catch (e: Exception) {
            // A value that fails to parse is only logged with its key, and callback does not run.
            Log.e("FirebaseConfigManager", "Error parsing config for key: $key", e)
        }
    }
}
