/*
 * Handles OTP submission. It logs two marketing events, hides the keyboard, and shows progress. It
 * then asks the presenter to verify the OTP against the mobile number and uuid the presenter holds
 * at that moment.
 */
package login

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.analytics.AnalyticsTracker
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

class OtpSubmitAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(otp: String) {
        AnalyticsTracker
            .trackMarketingEvent("wealth_onboard_otp_submit_click", mapOf("onboarding" to "yes"))

        // The keyboard is hidden only when some view has focus, because its window token is
        // needed.
        activity.currentFocus?.let { view ->
            activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                .let { it as InputMethodManager }
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        AnalyticsTracker
            .trackMarketingEvent(
                "auth_verify_otp_btn_clicked",
                mapOf("marketing_event" to "yes")
            )
        activity.showProgress("")
        // The verification outcome is handled by the presenter, not here.
        activity.presenter.verifyOtp(
            activity.presenter.mobileNumber,
            activity.presenter.uuid,
            otp
        )
    }
}
