package login

import androidx.compose.runtime.Composer
import app.onboarding.compose.LoginScreen
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

/**
 * Builds the login screen; each composition creates new action instances.
 */
class LoginScreenContent(val activity: LoginActivity,
    val enabled: Boolean,
    val heading: String?,
    val subheading: String?
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val composer2 = composer
        val changed2 = changed

        // Skip when the composer reports nothing changed for this group
        val skip = (changed2 and 0b1011) == 0b0010 && composer2.skipping

        if (skip) {
            composer2.skipToGroupEnd()
        } else {
    val enabled1 = enabled
    val presenter = activity.presenter

    // heading is shown as the error text and subheading is passed as uuid.
    LoginScreen(
        mobile = presenter.mobileNumber,
        enabled = enabled1,
        error = heading,
        onSubmitPhone = RequestOtpAction(activity.presenter),
        onSubmitOtp = OtpSubmitAction(activity),
        onResendOtp = ResendOtpAction(activity),
        onBackPress = HideOtpViewAction(activity),
        uuid = subheading,
        composer, 0b0, 0b0000_0000
    )
}
    }
}
