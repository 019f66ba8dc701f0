package app.feature

import android.content.Context
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quanotec.club.appUseCases.common.MandatoryPermissionActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J22: a published feature_enabled value reaches a started FeatureActivity, and no longer once it stopped. */
@RunWith(RobolectricTestRunner::class)
class FeatureFlagListenerTest {
    private fun publishFeatureFlag() {
        val value = """{"android_app_version_code":"152","js_bundle_string":"${System.nanoTime()}"}"""
        FirebaseRemoteConfig.getInstance().publish(mapOf("feature_enabled" to value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun featureFlagReachesTheScreenUntilItStops() {
        val controller = Robolectric.buildActivity(MandatoryPermissionActivity::class.java).setup()
        val prefs = controller.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        publishFeatureFlag()
        assertTrue(prefs.contains("firebase_version_updated_time"))

        prefs.edit().clear().commit()
        controller.pause().stop()
        publishFeatureFlag()
        assertFalse(prefs.contains("firebase_version_updated_time"))
    }
}
