/*
 * On a referral failure, hides progress and shows the localized something-went-wrong string as an
 * unsuccessful referral result.
 */
package app.onboarding

import com.quanotec.club.helperPackages.base.ClubApplication
import com.quanotec.club.R

class ReferralFailureHandler(val presenter: ReferralPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        presenter.view.hideProgress()
        presenter.view.showReferralResult(ClubApplication.context.resources.getString(R.string.something_went_wrong), false)
    }
}
