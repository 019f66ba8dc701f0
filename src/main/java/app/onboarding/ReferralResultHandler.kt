/*
 * Handles a referral ApiResponse on the login screen: success removes the stored referralId and
 * opens Home, otherwise it keeps the id and shows the referral error.
 */
package app.onboarding

import app.network.response.ApiResponse
import app.prefs.AppPreferences
import app.prefs.RemoveKey

class ReferralResultHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val result = o as ApiResponse<*>
        val view = presenter.view
        view.hideProgress()
        if (result.isSuccess) {
            AppPreferences.edit(RemoveKey("referralId"))
            view.openHome()
        } else {
            view.showReferralError()
        }
    }
}
