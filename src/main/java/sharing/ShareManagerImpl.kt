/*
 * Builds one ACTION_SEND intent from a ShareData and starts it, returning whether some app took
 * it. Text and subject always go in. The image goes in as a FileProvider content URI only when the
 * type is Image and a path is set; every other case is sent as plain text. A named package gets
 * the intent directly, and otherwise the system chooser is shown.
 */
package sharing

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import apps.ShareType
import sharemodel.ShareData
import java.io.File

/** Hands a [ShareData] to the target app, or to the system's chooser when it names none. */
class ShareManagerImpl(private val activity: FragmentActivity) {

    /** False when no app can take the share. */
    fun share(data: ShareData): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, data.description)
        intent.putExtra(Intent.EXTRA_SUBJECT, data.title)
        val path = data.path
        if (data.type == ShareType.Image && path != null) {
            intent.type = "image/*"
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, "com.quanotec.club.fileprovider", File(path))
            )
            // Without this read grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        val packageName = data.packageName
        // Only a missing target app turns into false; any other failure to start propagates to the
        // caller.
        return try {
            if (packageName != null) {
                activity.startActivity(intent.setPackage(packageName))
            } else {
                activity.startActivity(Intent.createChooser(intent, data.title))
            }
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
