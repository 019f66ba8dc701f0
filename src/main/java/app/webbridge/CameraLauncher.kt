/*
 * Checks the camera permission; if it is missing, it logs this to Crashlytics and shows a toast.
 * Otherwise it builds an image-capture intent with facing extras and starts it with a request code
 * that separates front from back captures.
 */
package app.webbridge

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import com.quanotec.club.R

/**
 * Starts the system camera for the given output file, front or back facing, once the
 * camera permission has been granted.
 */
object CameraLauncher {
    @JvmStatic
    fun launchCamera(activity: FragmentActivity?, isFrontCamera: Boolean, file: File?) {
        // A null activity makes the call a no-op.
        if (activity == null) return

        if (ContextCompat.checkSelfPermission(
                activity,
                "android.permission.CAMERA"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The missing grant is recorded as a non-fatal exception before the user is told.
            FirebaseCrashlytics.getInstance().recordException(
                SecurityException("camera permission not granted")
            )
            Toast.makeText(
                activity,
                R.string.please_allow_camera,
                Toast.LENGTH_SHORT
            ).show()
            // No permission prompt is shown here; the method simply returns.
            return
        }

        val intent = Intent("android.media.action.IMAGE_CAPTURE")

        if (isFrontCamera) {
            // Three extras ask for the front lens; front uses 1 for the facing keys and back uses
            // 0.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0)
        }

        // Without an output file no intent is started, so the camera never opens.
        if (file != null) {
            // The file is exposed through the FileProvider authority so the camera app can write
            // the photo into it.
            val uri = FileProvider.getUriForFile(
                activity,
                "com.quanotec.club.fileprovider",
                file
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

            // Request code 1888 marks a front capture and 1889 a back one, so the result handler
            // can tell them apart.
            activity.startActivityForResult(
                intent,
                if (isFrontCamera) 1888
                else 1889
            )
        }
    }
}
