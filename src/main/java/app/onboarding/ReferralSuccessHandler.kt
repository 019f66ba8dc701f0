package app.onboarding

import app.network.ApiResponse
import id.AppPreferences
import id.RemoveKey

class ReferralSuccessHandler(val presenter: ReferralPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val result = o as ApiResponse
        presenter.view.hideProgress()
        // referralId is removed for any response, even when isSuccess is false.
        AppPreferences.edit(RemoveKey("referralId"))
        presenter.view.showReferralResult(result.message.toString(), result.isSuccess)
    }
}
