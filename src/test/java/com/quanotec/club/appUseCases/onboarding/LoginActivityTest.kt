/*
 * Runs LoginActivity's Compose screen, launched by createAndroidComposeRule, against the shared
 * onboarding backend on a fixed 360 by 800 dp screen. The init block makes sure the backend runs
 * and calls OnboardingBackend.signed() before the rule starts the activity. Each test enters a
 * phone number, presses Continue and polls with waitFor until a Submit node appears, then finishes
 * the OTP step by typing the code or by broadcasting an SMS. The next started activity and the
 * stored login token show where the login led.
 */
package com.quanotec.club.appUseCases.onboarding

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.prefs.AppPreferences
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend.backend
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend.waitFor
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity
import com.quanotec.club.appUseCases.onboarding.activities.ReferralActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Phone number, terms, OTP from the backend, verify; a wrong code shows the error; a new user
 * goes to Referral, a returning one (its code read from the SMS) to Home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LoginActivityTest {
    init {
        // Reading backend is enough to have a running server; init runs before the rule launches
        // the activity.
        backend
        OnboardingBackend.signed()
    }

    @get:Rule
    val compose = createAndroidComposeRule<LoginActivity>()

    private val home = "com.quanotec.club.appUseCases.home.activities.HomeActivity"

    /**
     * onNode needs exactly one match, so isEnabled picks the OTP field out of the text fields
     * shown at that step.
     */
    private fun otpField() = compose.onNode(hasSetTextAction() and isEnabled())

    @Test
    fun newUserVerifiesTheOtpAndGoesToReferral() {
        val mobile = "9876543210"
        compose.onNode(hasSetTextAction()).performTextInput(mobile)
        compose.onNodeWithText("Continue").performClick()
        waitFor { compose.onAllNodesWithTextCount("Submit") > 0 }
        val otp = backend.otpFor(mobile)!!

        // The wrong code is whichever of 1111 and 2222 differs from the real OTP, so it is wrong
        // whatever OTP the backend issued.
        otpField().performTextInput(if (otp == "1111") "2222" else "1111")
        compose.onNodeWithText("Submit").performClick()
        waitFor { compose.onAllNodesWithTextCount("Invalid OTP, please try again") > 0 }

        // Replacing, not appending, so the field holds only the real code.
        otpField().performTextReplacement(otp)
        compose.onNodeWithText("Submit").performClick()
        // peek leaves the intent in place for the nextStartedActivity read below.
        waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }

        assertEquals(ReferralActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
        assertTrue(AppPreferences.getString("tpclub_login_token", "")!!.isNotEmpty())
    }

    @Test
    fun returningUsersOtpIsReadFromTheSmsAndGoesHome() {
        val mobile = "9876543211"
        // Adding the customer beforehand makes this mobile a returning user.
        backend.addCustomer(mobile)
        compose.onNode(hasSetTextAction()).performTextInput(mobile)
        compose.onNodeWithText("Continue").performClick()
        waitFor { compose.onAllNodesWithTextCount("Submit") > 0 }

        // The SMS as Play services hands it over (SmsRetrieverReceiver reads the code from it).
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.smsFor(mobile))
        compose.activity.sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND")
        waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }

        assertEquals(home, shadowOf(compose.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun withTheNetworkDownContinueShowsTheErrorAndWithItBackRequestsTheOtp() {
        backend.stop()
        compose.onNode(hasSetTextAction()).performTextInput("9876543212")
        compose.onNodeWithText("Continue").performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        // Only the start of the toast is checked; the rest depends on the connection error.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"))

        backend // running again
        // The phone number stays entered, so pressing Continue again is enough.
        compose.onNodeWithText("Continue").performClick()
        waitFor { compose.onAllNodesWithTextCount("Submit") > 0 }
    }

    /**
     * Counts matching nodes without asserting, so waitFor can poll until the count is positive.
     */
    private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
