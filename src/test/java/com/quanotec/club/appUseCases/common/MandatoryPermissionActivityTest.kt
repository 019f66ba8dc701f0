/*
 * Drives MandatoryPermissionActivity under Robolectric and answers its permission request by
 * calling onRequestPermissionsResult directly, with request code 1300 and the two required
 * permissions. The first test checks the listed rows, then that the activity finishes with
 * RESULT_OK only after the permissions are also granted on the application shadow. The second
 * checks that denying both hides Continue and puts a suggestion row ahead of the permission rows.
 */
package com.quanotec.club.appUseCases.common

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.permissions.PermissionOption
import app.permissions.PermissionState
import com.quanotec.club.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mandatory-permission screen lists what is missing; Continue closes it only once all are granted. */
@RunWith(RobolectricTestRunner::class)
class MandatoryPermissionActivityTest {
    private val required = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    /**
     * Built in a field initializer, so JUnit's fresh instance per test gives each test its own
     * activity, already created, started and resumed by setup().
     */
    private val activity = Robolectric.buildActivity(MandatoryPermissionActivity::class.java).setup().get()

    /**
     * Answers both permissions with the same result, in the order of required, then idles the main
     * looper so anything the activity posts in response has run before the assertions.
     */
    private fun answer(result: Int) {
        activity.onRequestPermissionsResult(1300, required, intArrayOf(result, result))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun continueAsksForTheMissingPermissionsAndClosesOnceGranted() {
        val list = activity.mViewBinding.permissionList
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.permissionTitle).text.toString() }
        assertEquals(listOf("Location", "Phone"), titles)

        activity.mViewBinding.continueButton.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1300, request.requestCode)
        assertEquals(required.toList(), request.requestedPermissions.toList())
        assertFalse(activity.isFinishing)

        // Granted on the application shadow before the answer arrives, so any permission check the
        // activity makes while handling the answer sees both granted.
        shadowOf(activity.application).grantPermissions(*required)
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aPermanentDenialHidesContinueAndSuggestsSettings() {
        activity.mViewBinding.continueButton.performClick()
        answer(PackageManager.PERMISSION_DENIED)

        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, activity.mViewBinding.continueButton.visibility)
        // Row 0 is the suggestion and the rest are the two permissions, so drop(1) leaves exactly
        // those; a single denied answer already marks both AlwaysDenied.
        val rows = activity.mPermissionAdapter.permissions
        assertEquals(PermissionOption.Suggestion, rows[0].option)
        assertEquals(activity.getString(R.string.permission_suggestion_title), rows[0].title)
        assertEquals(listOf(PermissionState.AlwaysDenied, PermissionState.AlwaysDenied), rows.drop(1).map { it.permissionState })
    }
}
