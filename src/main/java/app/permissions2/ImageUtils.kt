package app.permissions2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.helperPackages.base.ClubApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object ImageUtils {

    val SUPPORTED_EXTENSIONS = arrayOf( "jpeg", "jpg",  "png" )
    var maxFileSizeKb = 0L

    /**
     * This function rotates bitmap to 90, 180 or 270 degree angle if it is present in exif info of
     * image.
     */
    fun rotateBitmapByExif(path:String, bitmap:Bitmap): Bitmap {

        // Orientation is read from the file at path, so the path must point to the image.
        val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        val matrix = Matrix()
        // EXIF orientation codes: 6 = rotate 90, 3 = rotate 180, 8 = rotate 270
        return when (orientation) {
            6 -> {
                matrix.postRotate(90f)
                Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height,
                    matrix, true
                )
            }
            3 -> {
                matrix.postRotate(180f)
                Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height,
                    matrix, true
                )
            }
            8 -> {
                matrix.postRotate(270f)
                Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.width, bitmap.height,
                    matrix, true
                )
            }
            else -> bitmap
        }
    }

    /**
     * This function compress the image
     * @param sizeKb is the target size of image in KB
     *
     */
    @Throws(IOException::class)
    fun compressImage(context: Context, contentUri: Uri, sizeKb: Long, originalSize: Long): ByteArray? {

        // Returns null if no bitmap could be decoded.
        val imageBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, contentUri)?: return null
        // Throws if the Uri has no path.
        val exifUpdatedImageBitmap = rotateBitmapByExif(contentUri.path!!, imageBitmap)

        val byteArrayOutputStream = ByteArrayOutputStream()
        var quality = 100

        val width = exifUpdatedImageBitmap.width
        val height = exifUpdatedImageBitmap.height

        var finalBitmap:Bitmap

        // Uses 1000 bytes per KB. With sizeKb 200 and originalSize 800000, factor is 0.25.
        val factor = sizeKb.toFloat() * 1000 / originalSize

        //If the file is larger than the target size, scale the bitmap down
        // (never below 500 px on the reference side)
        if (factor < 1) {

            if (width.toFloat() / height > 1) {

                // With factor 0.25, a 4000x3000 image becomes 1000x750; the aspect ratio is kept.
                var resizedWidth = (width * factor).toInt()

                // With factor 0.25, a 1600-wide image would be 400 wide, so it is raised to 500.
                if (resizedWidth < 500) {
                    resizedWidth = 500
                }

                finalBitmap = Bitmap.createScaledBitmap(exifUpdatedImageBitmap, resizedWidth, (resizedWidth / (width.toFloat() / height)).toInt(), true)

            } else {
                var resizedHeight = (height * factor).toInt()

                if (resizedHeight < 500) {
                    resizedHeight = 500
                }
                finalBitmap = Bitmap.createScaledBitmap(exifUpdatedImageBitmap, (resizedHeight * (width.toFloat() / height)).toInt(), resizedHeight, true)
            }
        } else { //Else the image already fits the target size; quality is only lowered if the file still exceeds it
            finalBitmap = exifUpdatedImageBitmap
            val maxBytes = sizeKb * 1000
            if (originalSize > maxBytes) {
                quality = (maxBytes * 100 / originalSize).toInt()
            }
        }

        // Output is always JPEG, whatever the input format was; scaled images keep quality 100.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)

        return byteArrayOutputStream.toByteArray()

    }

    /**
     * An IOException is logged and gives null.
     */
    fun compressFile(context: Context, file: File, sizeKb: Long): ByteArray? {
        try {
            // A file Uri makes the Uri path the file path, which the EXIF read needs.
            val fileUri = Uri.fromFile(file)
            return compressImage(context, fileUri, sizeKb, file.length())
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException( e)
        }
        return null
    }

    /**
     * Base64 (one line) of the picture at path: compressed towards maxSize KB when a limit is set,
     * else the EXIF-rotated bitmap as JPEG 70. Throws when the file can't be read or compressed.
     */
    fun encodeFile(path: String?, maxSize: Long): String {
        val file = File(path!!)
        if (maxSize > 0) {
            val compressed = compressFile(ClubApplication.context, file, maxSize)
                ?: throw IOException("Failed to compress the file.")
            return Base64.encodeToString(compressed, Base64.NO_WRAP)
        }
        val bitmap = MediaStore.Images.Media.getBitmap(ClubApplication.context.contentResolver, Uri.fromFile(file))
        return BitmapEncoder.encodeToBase64(rotateBitmapByExif(path, bitmap))
    }

    /**
     * A shareable content Uri for a new empty image file, for a camera app to write into.
     */
    fun getUriForPickingFile(activity: Activity?): Uri {
        val file = AppUtils.createImageFile(activity!!) ?: throw IOException("Failed to create the image file.")
        return FileProvider.getUriForFile(activity, "com.quanotec.club.fileprovider", file)
    }

    /**
     * Opens the gallery; the picked image comes back to onActivityResult as request 6134.
     */
    fun startPickImage(activity: Activity?, uri: Uri) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity?.startActivityForResult(intent, 6134)
    }

    /**
     * Opens the system camera writing into uri; the result comes back as request 1888.
     */
    fun startCaptureImage(activity: Activity?, uri: Uri) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity?.startActivityForResult(intent, 1888)
    }

    fun getDisplayName(uri: Uri): String {
        val returnCursor = ClubApplication.context.contentResolver.query(uri,null,null,null,null,null)

        // use closes the cursor; a null or empty cursor gives "".
        return returnCursor.use {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                returnCursor.getString(nameIndex)
            } else ""
        }
    }
}
