/*
 * Removes the stored referralId whatever isSuccess says, then shows the response message, turned
 * to text with toString, and its success flag.
 */
package app.onboarding

import app.network.response.ApiResponse
import app.prefs.AppPreferences
import app.prefs.RemoveKey

class ReferralSuccessHandler(val presenter: ReferralPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val result = o as ApiResponse<*>
        presenter.view.hideProgress()
        AppPreferences.edit(RemoveKey("referralId"))
        presenter.view.showReferralResult(result.message.toString(), result.isSuccess)
    }
}
