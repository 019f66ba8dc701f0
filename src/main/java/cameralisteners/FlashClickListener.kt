/*
 * Any mode other than OFF, AUTO for example, switches to OFF. Only OFF turns into ON.
 */
package cameralisteners

import android.view.View
import com.otaliastudios.cameraview.controls.Flash
import com.quanotec.club.helperPackages.camera.CameraActivity

/**
 * Switches the flash between off and on.
 */
class FlashClickListener(private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val camera = activity.cameraPreview
        camera.flash = if (camera.flash == Flash.OFF) Flash.ON else Flash.OFF
    }
}
