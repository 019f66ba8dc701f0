/*
 * Holds the login token, read from preferences once when the object first loads.
 */
package app.config

import app.prefs.AppPreferences

/**
 * The login token in memory. It starts from the stored "tpclub_login_token"; login sets both,
 * logout clears both.
 */
object AppConfig {
    var loginToken: String = AppPreferences.getString("tpclub_login_token", "") ?: ""
}
