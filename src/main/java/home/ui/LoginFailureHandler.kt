/*
 * Handles the result of a login attempt that may have failed. If the session already holds user
 * info, it completes login the same way LoginSuccessHandler does. Otherwise it records the error,
 * clears the login token and sends the user back to the login screen.
 */
package home.ui

import com.appsflyer.AppsFlyerLib
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import app.permissions2.LoginNavigator
import app.config.AppConfig
import app.logging.CrashLogger
import app.prefs.AppPreferences
import session.UserSession
import tasks.PostLoginTasks

class LoginFailureHandler(private val activity: HomeActivity) : (Any?) -> Unit {


    override fun invoke(error: Any?) {
        val userInfoLogin = UserSession.userInfo

        if (userInfoLogin != null) {
            activity.parseBaseUrl()
            activity.broadcastManager.onUserLoaded()
            val userInfoLogins = UserSession.userInfo

            if (userInfoLogins != null && CrashLogger.isValid(userInfoLogins.customerId)) {
                AppsFlyerLib.getInstance().setCustomerUserId(
                    userInfoLogins.customerId
                )
            }
            PostLoginTasks.run()
        } else {
            // The error must be a Throwable, or this cast throws before the token is cleared.
            FirebaseCrashlytics.getInstance().recordException(error as Throwable) // Log the exception
            AppConfig.loginToken = ""
            // The token is cleared both in memory and in the preferences store.
            AppPreferences.store.putString("tpclub_login_token", "")
            val loginNavigator: LoginNavigator = activity.loginNavigator.value
            loginNavigator.openLogin()
            // The home activity is finished after login is opened, so it does not stay behind the
            // login screen.
            activity.finish()
        }
    }
}
