/*
 * Composable that binds LoginScreen to the activity. It shows the presenter's mobile number and
 * the given state. Each user action (phone submit, OTP submit, resend, back) becomes a fresh
 * action object built on every recomposition.
 */
package login

import androidx.compose.runtime.Composable
import app.onboarding.compose.LoginScreen
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

@Composable
fun LoginScreenContent(activity: LoginActivity,
    enabled: Boolean,
    error: String?,
    uuid: String?
) {
    val presenter = activity.presenter

    LoginScreen(
        mobile = presenter.mobileNumber,
        enabled = enabled,
        error = error,
        onSubmitPhone = RequestOtpAction(activity.presenter),
        onSubmitOtp = OtpSubmitAction(activity),
        onResendOtp = ResendOtpAction(activity),
        onBackPress = HideOtpViewAction(activity),
        uuid = uuid,
    )
}
