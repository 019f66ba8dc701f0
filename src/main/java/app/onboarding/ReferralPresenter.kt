/*
 * Exposes the referral activity as ReferralView for the referral handlers; the same activity is
 * also the lifecycle owner.
 */
package app.onboarding

import app.feature.BottomSheetController
import com.quanotec.club.appUseCases.onboarding.activities.ReferralActivity

class ReferralPresenter(lifecycleOwner: ReferralActivity, referralView: ReferralActivity) : BottomSheetController(lifecycleOwner, null) {
    val view: ReferralView = referralView
}
