package util

import com.quanotec.club.helperPackages.clubconfig.models.BPConfig

/** Values the app keeps while it runs. */
object AppState {
    /** The app settings from the config host; null until they are fetched. */
    var appConfig: BPConfig? = null

    /** The web bundle version the page reports through the bridge. */
    var jsBundleVersion: String? = null
}
