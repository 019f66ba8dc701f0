package app.remoteconfig

import android.util.Log
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

class RemoteConfigUpdateListener : ConfigUpdateListener {
    override fun onError(error: FirebaseRemoteConfigException) {
        Log.e("FirebaseConfigManager", "Remote Config Error: ${error.message}", error)
    }

    override fun onUpdate(configUpdate: ConfigUpdate) {
        configUpdate.updatedKeys.forEach {
            // Each updated key gets its own listener, which runs once the fetched values are
            // activated, whether or not that succeeded.
            FirebaseConfigManager.remoteConfig.activate().addOnCompleteListener(ConfigKeyFetchListener(it))
        }
    }

}
