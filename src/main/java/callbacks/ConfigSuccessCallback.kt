package callbacks

import com.quanotec.club.helperPackages.clubconfig.models.BPConfig
import util.ArrayUtils

/** Keeps the fetched app settings for this run of the app. */
class ConfigSuccessCallback : (Any?) -> Unit {
    override fun invoke(config: Any?) {
        ArrayUtils.appConfig = config as BPConfig
    }
}
