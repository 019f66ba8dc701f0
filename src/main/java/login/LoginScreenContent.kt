package login

import androidx.compose.runtime.Composable
import app.onboarding.compose.LoginScreen
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

/**
 * Builds the login screen; each composition creates new action instances.
 */
@Composable
fun LoginScreenContent(activity: LoginActivity,
    enabled: Boolean,
    heading: String?,
    subheading: String?
) {
    val presenter = activity.presenter

    // heading is shown as the error text and subheading is passed as uuid.
    LoginScreen(
        mobile = presenter.mobileNumber,
        enabled = enabled,
        error = heading,
        onSubmitPhone = RequestOtpAction(activity.presenter),
        onSubmitOtp = OtpSubmitAction(activity),
        onResendOtp = ResendOtpAction(activity),
        onBackPress = HideOtpViewAction(activity),
        uuid = subheading,
    )
}
