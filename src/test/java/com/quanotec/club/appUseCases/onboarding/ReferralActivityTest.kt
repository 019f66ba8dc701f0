/*
 * Robolectric tests of ReferralActivity against the shared Backend. One test applies a wrong code,
 * expects the backend's error text, then applies a right code and expects HomeActivity to start.
 * The other test skips straight to HomeActivity. The login token is stored in AppPreferences
 * before the activity is built.
 */
package com.quanotec.club.appUseCases.onboarding

import android.view.View
import app.prefs.AppPreferences
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend.backend
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend.waitFor
import com.quanotec.club.appUseCases.onboarding.activities.ReferralActivity
import com.quanotec.club.R
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** A signed-up user applies a referral code: a wrong one shows the backend's answer, a right one goes Home. */
@RunWith(RobolectricTestRunner::class)
class ReferralActivityTest {
    private val home = "com.quanotec.club.appUseCases.home.activities.HomeActivity"

    @Test
    fun appliedCodeShowsTheResultThenGoesHome() {
        // The code is registered in upper case, and the test expects "club10" to be accepted
        // later, so the lower-case entry must still match it.
        backend.addReferralCode("CLUB10")
        AppPreferences.putString("tpclub_login_token", backend.login("9876500001"))
        val activity = Robolectric.buildActivity(ReferralActivity::class.java).setup().get()
        val code = activity.findViewById<EditText>(R.id.edtReferralCode)
        val error = activity.findViewById<TextView>(R.id.codeError)

        code.setText("NOPE")
        activity.findViewById<View>(R.id.btnApply).performClick()
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("Invalid referral code", error.text.toString())

        // Moves the main looper's clock 600 ms ahead, so any work the first apply posted with a
        // delay has run before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        code.setText("club10")
        activity.findViewById<View>(R.id.btnApply).performClick()
        // The answer arrives off the main thread, so the start is polled for. peek leaves the
        // intent queued for the next line to take.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(home, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun skipGoesHome() {
        val activity = Robolectric.buildActivity(ReferralActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.txtSkip).performClick()
        // There is no waitFor here, because the assertion right after the click expects the start
        // to have happened during performClick.
        assertEquals(home, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
