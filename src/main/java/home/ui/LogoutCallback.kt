/*
 * Logs out by blanking the in-memory and stored login token, opening login, then finishing this
 * activity and those below it in its task.
 */
package home.ui

import com.quanotec.club.appUseCases.home.activities.HomeActivity
import app.prefs.AppPreferences
import app.config.AppConfig

class LogoutCallback(private val activity: HomeActivity) : (Any?) -> Unit {
    override fun invoke(body: Any?) {
        AppConfig.loginToken = ""
        AppPreferences.putString("tpclub_login_token", "")
        activity.loginNavigator.value.openLogin()
        activity.finishAffinity()
    }
}
