package app.onboarding

import com.quanotec.club.helperPackages.base.ClubApplication

class ReferralFailureHandler(val presenter: ReferralPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val e = o as Throwable
        presenter.view.hideProgress()
        // Errors show a fixed resource string, never the exception message.
        presenter.view.showReferralResult(ClubApplication.context.resources.getString(2131821154), false)
    }
}
