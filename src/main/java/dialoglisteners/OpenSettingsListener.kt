/*
 * A dialog button listener for the camera screen's permission prompt.
 */
package dialoglisteners

import android.content.DialogInterface
import app.permissions2.AppUtils
import com.quanotec.club.helperPackages.camera.CameraActivity

/**
 * The dialog's Settings: opens this app's settings page, and marks the camera to check the
 * permission again when it resumes. Selector 1 is the only one used.
 */
class OpenSettingsListener(private val selector: Int, private val activity: CameraActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Set before settings opens, so the flag is already true when the camera screen next
        // resumes.
        activity.resumeCheckPending = true
        AppUtils.openAppSettings(activity)
    }
}
