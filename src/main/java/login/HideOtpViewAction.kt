package login

import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

class HideOtpViewAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        // Release is skipped when no OTP reader is set.
        activity.presenter.otpReader?.release()
        activity.renderScreen(enabled = false)
    }
}
