/*
 * Routes after the new-user check: progress is hidden first, then a true isNewUser logs
 * auth_signup and opens sign-up, while any other value logs auth_login and opens Home.
 */
package app.onboarding

import app.analytics.AnalyticsTracker
import com.quanotec.club.appUseCases.onboarding.models.CheckNewUserForReferralData

class ReferralCheckHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val data = o as CheckNewUserForReferralData
        presenter.view.hideProgress()
        val newUser = data.checkNewUserForReferralInnerData.isNewUser
        // A null isNewUser counts as not new: it logs auth_login and opens Home.
        if (newUser == true) {
            AnalyticsTracker.logEventNoParams("auth_signup")
            presenter.view.navigateToSignUp()
        } else {
            AnalyticsTracker.logEventNoParams("auth_login")
            presenter.view.openHome()
        }
    }
}
