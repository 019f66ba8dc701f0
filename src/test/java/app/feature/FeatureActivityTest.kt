package app.feature

import android.Manifest.permission.CAMERA
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import app.permissions2.GrantResult
import app.remoteconfig.FirebaseConfigManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J22 and J23 on the screen base: the remote-config listener, and permission results. */
@RunWith(RobolectricTestRunner::class)
class FeatureActivityTest {
    /** A screen that adds nothing to FeatureActivity. */
    class PlainScreen : FeatureActivity()

    @Test
    fun remoteConfigListenerIsRegisteredOnStartAndRemovedOnStop() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup()
        assertEquals(1, FirebaseConfigManager.keyListeners["feature_enabled"]?.size)

        // A published value reaches the screen through the real-time listener.
        FirebaseRemoteConfig.getInstance().publish(mapOf("feature_enabled" to """{"android_app_version_code":"151"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = screen.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.contains("firebase_version_updated_time"))

        screen.pause().stop()
        assertNull(FirebaseConfigManager.keyListeners["feature_enabled"])
    }

    @Test
    fun permissionResultIsPublishedGrantedOrPermanentlyDenied() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        val manager = screen.permissionsManager

        val granted = manager.requestPermission(CAMERA, 1888, false).test()
        screen.onRequestPermissionsResult(1888, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        granted.assertValue(GrantResult(granted = true, freshGrant = true, isPermanentlyDenied = false))

        // Denied without a rationale to show: the settings sheet comes up and the denial is permanent.
        val denied = manager.requestPermission(CAMERA, 1888, false).test()
        screen.onRequestPermissionsResult(1888, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        denied.assertValue(GrantResult(granted = false, freshGrant = true, isPermanentlyDenied = true))
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("PermissionInfoDialog"))
    }
}
