package login

import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

class HideOtpViewAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        // Release is skipped when no repository is set.
        activity.presenter.repository?.release()
        activity.renderScreen(enabled = false)
    }
}
