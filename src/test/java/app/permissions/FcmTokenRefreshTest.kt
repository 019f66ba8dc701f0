/*
 * Checks that a new FCM token handed to the splash screen's token listener is sent to the backend
 * under the device's Android ID, and is then marked pushed in the app preferences. The old token
 * is seeded already marked pushed, so both checks can pass only through the refresh. The test then
 * polls the backend and the flag in turn.
 */
package app.permissions

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import app.prefs.PutBoolean
import com.google.android.gms.tasks.Tasks
import com.quanotec.club.appUseCases.common.SplashActivity
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A refreshed FCM token reaches the backend stand-in. Its own sandbox (the extra instrumented
 * package only sets it apart): ApiServices builds each API once per sandbox, on the club.backend of
 * that moment, and another test may have built the FCM API against a server of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.network"])
class FcmTokenRefreshTest {
    @Test
    fun refreshedTokenReachesTheBackend() {
        val backend = OnboardingBackend.backend
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        AppPreferences.putString("tpclub_fcm_token", "fcm-old")
        AppPreferences.edit(PutBoolean("fcm_token_pushed_to_server", true))

        // What the splash screen's token task hands over when FCM has a new token.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        TaskResultListener(0, splash).onComplete(Tasks.forResult("fcm-new"))

        // The stand-in knows a device id only once a token was pushed for it.
        val pushed = { runCatching { backend.fcmToken("device-7") }.getOrNull() }
        val end = System.currentTimeMillis() + 10_000
        // The push finishes off the test thread, so this polls for up to 10 seconds in 20 ms
        // steps. runCatching turns a lookup of an id the backend does not know yet into null
        // rather than a failure.
        while (pushed() != "fcm-new" && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("fcm-new", pushed())
        // Marked pushed once the backend answers, so the next launch does not push it again
        val isPushed = { AppPreferences.instance.getBoolean("fcm_token_pushed_to_server", false) }
        // Idling the main looper in each round lets any work posted there run. Up to 250 rounds of
        // 20 ms give about 5 seconds, and rounds after the flag is set do nothing.
        repeat(250) { if (!isPushed()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertTrue(isPushed())
    }
}
