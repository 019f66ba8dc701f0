package app.webbridge

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import app.permissions2.BitmapEncoder
import app.permissions2.ImageUtils
import java.io.File
import java.io.IOException

/**
 * Returns the picked file as base64 text, or null when compression gives nothing or the file
 * can't be read as a bitmap. The string argument is not read.
 */
internal class Base64ImageEncoder(val owner: JsBridge, val maxBytes: Long) : Function1<String, Any?> {
    override fun invoke(it: String): Any? {
        // Needs owner.pickedFilePath and the activity to be set; a null in either throws
        // NullPointerException through !!.
        val f = File(owner.pickedFilePath!!)
        // With a size limit the file is compressed; otherwise the EXIF-rotated bitmap is encoded.
        return if (maxBytes > 0) {
            val compressed = ImageUtils.compressFile(owner.getActivity()!!, f, maxBytes)
            compressed?.let {
                Base64.encodeToString(
                    it,
                    Base64.NO_WRAP
                )
            }
        } else {
            val context = owner.getActivity()!!
            var bitmap: Bitmap? = null
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                    context.contentResolver,
                    Uri.fromFile(f)
                )
            } catch (e: IOException) {
                Log.d("Error in converstion", "null")
            }
            if (bitmap == null) return null
            BitmapEncoder.encodeToBase64(
                ImageUtils.rotateBitmapByExif(
                    owner.pickedFilePath!!,
                    bitmap
                )
            )
        }
    }
}
