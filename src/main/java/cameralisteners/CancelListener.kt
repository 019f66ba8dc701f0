/*
 * Ignores which button was pressed and the dialog itself, so any click it is attached to ends the
 * camera screen.
 */
package cameralisteners

import android.content.DialogInterface
import com.quanotec.club.helperPackages.camera.CameraActivity

/**
 * The dialog's Cancel: closes the camera with RESULT_CANCELED.
 */
class CancelListener(private val activity: CameraActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finishWithCancel()
    }
}
