/*
 * Turns page requests for location, device resources and file uploads into user steps. Location
 * and resource requests each show an Allow/Deny dialog, and cancelling the dialog counts as Deny.
 * A file upload stores the WebView's callback in fileCallback and launches a PDF picker with
 * startActivityForResult. Below API 30 it first requests storage read permission and declines the
 * upload until that permission is granted.
 */
package webview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.permissions2.PermissionsManager

class WebFileChooserClient(val activity: Activity) : WebChromeClient() {

    /**
     * The pending upload callback. An older callback is answered with null before a new one is
     * stored, and the field is cleared when the picker cannot start.
     */
    var fileCallback: ValueCallback<Array<Uri>>? = null
    var permissions: Array<String> = emptyArray()

    /**
     * In this class the manager is used only for its activity reference when storage permission is
     * requested.
     */
    val permissionsManager = PermissionsManager().apply {
        this.activity = activity
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback,
    ) {
        // Allow passes retain true, so the WebView remembers the grant for this origin; Deny does
        // not retain.
        AlertDialog.Builder(activity)
            .setMessage("$origin wants to use your location")
            .setPositiveButton("Allow") { _, _ -> callback.invoke(origin, true, true) }
            .setNegativeButton("Deny") { _, _ -> callback.invoke(origin, false, false) }
            .setOnCancelListener { callback.invoke(origin, false, false) }
            .show()
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // Allow grants every requested resource at once; there is no choice per resource.
        AlertDialog.Builder(activity)
            .setMessage("${request.origin} wants to use: ${request.resources.joinToString()}")
            .setPositiveButton("Allow") { _, _ -> request.grant(request.resources) }
            .setNegativeButton("Deny") { _, _ -> request.deny() }
            .setOnCancelListener { request.deny() }
            .show()
    }

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // Below API 30 the storage permission has to be granted before the chooser opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (!PermissionsManager.areAllGranted(permissions)) {
                val permissionActivity = permissionsManager.activity
                    ?: throw IllegalStateException("Activity not attached")
                if (permissions.isEmpty()) {
                    Log.e("PermissionsManager", "Attempted to request a null or empty permission")
                } else {
                    ActivityCompat.requestPermissions(permissionActivity, permissions, 12999)
                }
                // Returning false reports that no chooser was opened, so this attempt ends without
                // a file.
                return false
            }
        }
        // Ensure it's not still set from a previous upload.
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(null)
            fileCallback = null
        }
        // Start the file chooser; the result goes back to the activity.
        fileCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Only PDF files are offered, whatever accept types fileChooserParams lists.
        intent.type = "application/pdf"
        try {
            activity.startActivityForResult(intent, 12122)
        } catch (anf: ActivityNotFoundException) {
            // No installed apps were able to handle the intent.
            fileCallback = null
            Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
            return false
        }
        // true means the chooser is open and fileCallback is answered later.
        return true
    }
}
