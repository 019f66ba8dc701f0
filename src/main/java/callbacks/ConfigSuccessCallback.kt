/*
 * Stores the config in AppState; the cast throws for null or any other type.
 */
package callbacks

import com.quanotec.club.helperPackages.clubconfig.models.BPConfig
import util.AppState

/** Keeps the fetched app settings for this run of the app. */
class ConfigSuccessCallback : (Any?) -> Unit {
    override fun invoke(config: Any?) {
        AppState.appConfig = config as BPConfig
    }
}
