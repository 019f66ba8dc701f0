/*
 * Robolectric tests on a bare FeatureActivity subclass. The first test checks that the screen
 * holds one remote-config listener for feature_enabled while started, that published values reach
 * app_prefs, and that stopping removes the listener. The other two send PermissionsManager
 * requests through onRequestPermissionsResult and check the GrantResult each subscriber receives
 * and the settings sheet fragment. Results appear only after the main looper is idled, so each
 * delivery is followed by idling it.
 */
package app.feature

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import app.permissions.PermissionRationaleDialog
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

/** The screen base: the remote-config listener, and permission results. */
@RunWith(RobolectricTestRunner::class)
class FeatureActivityTest {
    /** A screen that adds nothing to FeatureActivity. */
    class PlainScreen : FeatureActivity()

    @Test
    fun remoteConfigListenerIsRegisteredOnStartAndRemovedOnStop() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup()
        /**
         * Exactly one listener after setup; a second registration would show up as size 2.
         */
        assertEquals(1, FirebaseConfigManager.keyListeners["feature_enabled"]?.size)

        // A published value reaches the screen through the real-time listener.
        FirebaseRemoteConfig.getInstance().publish(mapOf("feature_enabled" to """{"android_app_version_code":"151"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = screen.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        /**
         * The version-code payload is checked only by the presence of its stored timestamp, not by
         * the stored content.
         */
        assertTrue(prefs.contains("firebase_version_updated_time"))
        // A later update reaches it with its own value, not the one active before
        FirebaseRemoteConfig.getInstance().publish(mapOf("feature_enabled" to """{"js_bundle_string":"1.5.1"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1.5.1", prefs.getString("firebase_event_version", null))

        screen.pause().stop()
        /**
         * Stopping removes the key's entry entirely, not just emptying its list, hence null rather
         * than size 0.
         */
        assertNull(FirebaseConfigManager.keyListeners["feature_enabled"])
    }

    @Test
    fun permissionResultIsPublishedGrantedOrPermanentlyDenied() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        val manager = screen.permissionsManager

        // test() subscribes before the result arrives, so the value published for that result is
        // captured.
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

    @Test
    fun permissionResultGoesToItsOwnRequestAndAnInterruptedOneIsNotGranted() {
        // Reset because the flag is static and survives between tests run in the same JVM.
        PermissionRationaleDialog.isShown = false // no sheet of another test's screen is left
        val controller = Robolectric.buildActivity(PlainScreen::class.java).setup()
        val screen = controller.get()
        val manager = screen.permissionsManager

        // The prompt is interrupted: the system answers with empty arrays
        val interrupted = manager.requestPermission(CAMERA, 1888, false).test()
        // Empty arrays name no permission, yet the request still completes as not granted and not
        // permanently denied.
        screen.onRequestPermissionsResult(1888, arrayOf(), intArrayOf())
        shadowOf(Looper.getMainLooper()).idle()
        interrupted.assertValue(GrantResult(granted = false, freshGrant = true, isPermanentlyDenied = false))

        // A request that needs the grant is denied; a later grant of another request is not its
        val camera = manager.requestPermission(CAMERA, 1888, true).test()
        // With the third argument true, this denial publishes nothing to the camera subscriber, as
        // checked below.
        screen.onRequestPermissionsResult(1888, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        // A different request code on the same manager, so each result must be matched to its own
        // request.
        val audio = manager.requestPermission(RECORD_AUDIO, 1889, false).test()
        screen.onRequestPermissionsResult(1889, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        audio.assertValue(GrantResult(granted = true, freshGrant = true, isPermanentlyDenied = false))
        // No value at all, neither a denied GrantResult nor the later audio grant.
        camera.assertNoValues()

        // The settings sheet the denial brought up is still there after a rotation
        val rotated = controller.recreate().get()
        // recreate destroys and rebuilds the activity, and the sheet is still found on the new
        // instance's fragment manager.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(rotated.supportFragmentManager.findFragmentByTag("PermissionInfoDialog"))
    }
}
