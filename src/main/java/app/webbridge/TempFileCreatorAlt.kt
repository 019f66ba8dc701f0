/*
 * Creates an image file for the bridge's activity and returns it, possibly null.
 */
package app.webbridge

import app.permissions2.AppUtils
import java.io.File

class TempFileCreatorAlt(private val bridge: JsBridge) : (Int) -> File? {
    override fun invoke(unused: Int): File? {
        val imageFile = AppUtils.createImageFile(bridge.getActivity()!!)
        // A null or missing file sets pickedFilePath to null instead of keeping an earlier path.
        bridge.pickedFilePath = if (imageFile != null && imageFile.exists()) imageFile.absolutePath else null
        return imageFile
    }
}
