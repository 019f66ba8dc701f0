/*
 * Creates an image file for the bridge's activity and returns it. The Int input is unused.
 */
package app.webbridge

import app.permissions2.AppUtils
import java.io.File

// --- Logic Lambdas ---

class TempFileCreator(private val bridge: JsBridge) : (Int) -> File? {
    override fun invoke(unused: Int): File? {
        val imageFile = AppUtils.createImageFile(bridge.getActivity()!!)
        // The path is stored only for a file that exists; otherwise it is reset to null.
        bridge.pickedFilePath = if (imageFile != null && imageFile.exists()) imageFile.absolutePath else null
        return imageFile
    }
}
