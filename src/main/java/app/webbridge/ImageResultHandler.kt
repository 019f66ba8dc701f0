package app.webbridge

import android.content.Intent
import android.provider.MediaStore
import app.permissions2.BitmapEncoder
import app.permissions2.ImageUtils
import app.webbridge2.JsCallbacks
import java.io.IOException

/** Encodes the picked gallery image and sends it, with its file name, to the page on the UI thread. */
internal class ImageResultHandler(private val owner: JsBridge, private val data: Intent) : Runnable {
    override fun run() {
        // With no activity nothing is sent. data.data must be non-null or !! throws.
        val activity = owner.getActivity() ?: return
        val imageUri = data.data!!
        val name = ImageUtils.getDisplayName(imageUri)
        try {
            // Decoding runs on the calling thread; only the page callbacks go to the UI thread. A
            // read failure sends callbackFileFailed instead.
            val base64 = BitmapEncoder.encodeToBase64(
                MediaStore.Images.Media.getBitmap(activity.contentResolver, imageUri)
            )
            activity.runOnUiThread(FileSuccessCallback(owner, base64, name))
        } catch (e: IOException) {
            activity.runOnUiThread { JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callbackFileFailed()") }
        }
    }
}
