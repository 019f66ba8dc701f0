/*
 * Applied to a settings builder, this sets the minimum remote config fetch interval to 3600
 * seconds, which is one hour.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object FetchIntervalSettings : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(3600L)
    }

}
