package app.permissions2

import android.app.Activity
import android.os.Environment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {
    /**
     * A new empty JPEG file in the app's own pictures folder (shared through the file provider's
     * external-files path), or null when it can't be made.
     */
    fun createImageFile(activity: Activity): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
        } catch (e: IOException) {
            null
        }
    }
}
