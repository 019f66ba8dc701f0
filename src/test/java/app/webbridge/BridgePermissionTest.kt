/*
 * Checks the permission keys: key 53 reports status, key 52 asks the system for what is missing,
 * and key 37 shows a dialog before asking. Robolectric only records permission requests, so each
 * test grants the permission itself. It then calls onRequestPermissionsResult with the screen's
 * request code and reads the status or callback script from the page.
 */
package app.webbridge

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CONTACTS
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Permission keys, answered through the screen's own permission results. */
@RunWith(RobolectricTestRunner::class)
class BridgePermissionTest {

    /**
     * Unwraps the single-quoted JSON of onCheckPermissionsStatus into short permission names
     * mapped to granted flags. It fails first if the script is some other callback.
     */
    private fun status(script: String?): JSONObject {
        assertTrue(script, script!!.startsWith("javascript: onCheckPermissionsStatus('"))
        return JSONObject(script.substringAfter("('").substringBeforeLast("')"))
    }

    @Test
    fun checkAndContactRequestReportTheStatusOfDeclaredPermissions() {
        val host = openWebPage().get()
        val webView = host.webView!!
        shadowOf(host.application).grantPermissions(CAMERA)

        webView.page("""{"key":53,"permissions":["CAMERA","READ_CONTACTS","BODY_SENSORS"]}""")
        val checked = status(webView.script)
        assertTrue(checked.getBoolean("CAMERA"))
        assertFalse(checked.getBoolean("READ_CONTACTS"))
        // A requested name outside the set the screen reports gets no entry at all, rather than
        // false.
        assertFalse(checked.has("BODY_SENSORS"))

        // The contacts key asks the system for what is missing; the answer follows the grant.
        webView.page("""{"key":52,"permissions":["READ_CONTACTS"]}""")
        assertEquals(READ_CONTACTS, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        shadowOf(host.application).grantPermissions(READ_CONTACTS)
        // The grant comes before the result is delivered, because Robolectric grants nothing on
        // request. 6138 must match the code key 52 requested with.
        host.onRequestPermissionsResult(6138, arrayOf(READ_CONTACTS), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(status(webView.script).getBoolean("READ_CONTACTS"))
    }

    @Test
    fun permissionDialogOkRequestsAndReportsTheGrant() {
        val host = openWebPage().get()
        val webView = host.webView!!
        webView.page("""{"key":37,"permissions":["$ACCESS_COARSE_LOCATION"]}""")
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)

        // OK closes the dialog and starts the system request. The idle runs what the click posted.
        dialog.findViewById<android.view.View>(com.quanotec.club.R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        shadowOf(host.application).grantPermissions(ACCESS_COARSE_LOCATION)
        // 2001 is the code this dialog's request uses, and the page is answered true only after
        // the grant.
        host.onRequestPermissionsResult(2001, arrayOf(ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("javascript: onSubscribePermissionCallback(true)", webView.script)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closingThePermissionDialogReportsNotGrantedAndLeaves() {
        val host = openWebPage().get()
        val webView = host.webView!!
        webView.page("""{"key":37,"permissions":["$ACCESS_COARSE_LOCATION"]}""")
        val dialog = ShadowDialog.getLatestDialog()!!

        // The cross answers false without any system request and finishes the screen.
        dialog.findViewById<android.view.View>(com.quanotec.club.R.id.cross).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("javascript: onSubscribePermissionCallback(false)", webView.script)
        assertFalse(dialog.isShowing)
        assertTrue(host.isFinishing)
    }
}
