/*
 * Holds the parsed remote version JSON; each field stays null when it is absent.
 */
package app.remoteconfig

data class FirebaseRemoteVersion(
    val android_app_version_code: String? = null,
    val js_bundle_string: String? = null
)
