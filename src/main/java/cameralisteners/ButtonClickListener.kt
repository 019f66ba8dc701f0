/*
 * Shows the progress bar before the capture starts, so it is visible while the picture is taken.
 * This listener only shows it and never hides it.
 */
package cameralisteners

import android.view.View
import com.quanotec.club.helperPackages.camera.CameraActivity

/**
 * The shutter button: shows the spinner and takes the picture, which CameraActivity's listener
 * saves. Selector 0 is the only one used.
 */
class ButtonClickListener(private val selector: Int, private val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.progressBar.visibility = View.VISIBLE
        activity.cameraPreview.takePicture()
    }
}
