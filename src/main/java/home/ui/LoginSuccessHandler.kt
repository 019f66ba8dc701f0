/*
 * Completes login by refreshing the base URL and telling the broadcast manager the user has
 * loaded. It then sets the AppsFlyer customer id when that id is valid and runs the post-login
 * tasks.
 */
package home.ui

import com.appsflyer.AppsFlyerLib
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import app.logging.CrashLogger
import session.UserSession
import tasks.PostLoginTasks

class LoginSuccessHandler(private val activity: HomeActivity) : (Any?) -> Unit {
    override fun invoke(userInfo: Any?) {

        activity.parseBaseUrl()
        activity.broadcastManager.onUserLoaded()

        val userInfoLogin = UserSession.userInfo

        // The customer id is sent only when user info exists and CrashLogger.isValid accepts the
        // id.
        if (userInfoLogin != null && CrashLogger.isValid(userInfoLogin.customerId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(
                userInfoLogin.customerId
            )
        }
        PostLoginTasks.run()
    }
}
