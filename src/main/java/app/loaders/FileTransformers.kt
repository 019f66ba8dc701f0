/*
 * Converts between files, byte arrays and bitmaps, with each conversion an object that can be
 * called or passed as a function. Bitmap decoding from a file first checks the image bounds.
 * Reading a file copes with the file shrinking or growing during the read. Encoding writes PNG.
 */
package app.loaders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

internal object FileTransformers {
    val fileToBitmap = FileToBitmap
    val fileToBytes = FileToBytes
    val bytesToBitmap = BytesToBitmap
    val bitmapToBytes = BitmapToBytes

    object FileToBitmap : (File?) -> Bitmap? {
        override fun invoke(file: File?): Bitmap? {
            val exists = file != null && file.exists()
            // decode only the bounds to check that the file holds an image
            val isImage = run {
                return@run if (exists) {
                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth
                    // and outHeight. These are -1 when the file can't be decoded, e.g. a text
                    // file, so isImage becomes false.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(file?.path, options)
                    val widthOut = options.outWidth
                    val heightOut = options.outHeight
                    widthOut != -1 && heightOut != -1
                } else false
            }

            return if (isImage) {
                // file is non-null here because isImage is true only when exists was.
                BitmapFactory.decodeFile(file!!.absolutePath)
            } else {
                null
            }
        }
    }

    object FileToBytes : (File?) -> ByteArray? {
        override fun invoke(file: File?): ByteArray? {
            file?.run {
                file.inputStream().use { input ->
                    val fileSize = length()
                    // Arrays are indexed by Int, so a longer file is rejected before any
                    // allocation.
                    if (fileSize > Int.MAX_VALUE) {
                        throw OutOfMemoryError("File $file is too big ($fileSize bytes) to fit in memory.")
                    }
                    val array = ByteArray(fileSize.toInt())
                    var offset = 0
                    var remaining = array.size
                    // read may return fewer bytes than asked, so this loops until the array is
                    // full or the stream ends. For example, a 10-byte file read as 6 then 4 leaves
                    // remaining at 0.
                    while (remaining > 0) {
                        val read = input.read(array, offset, remaining)
                        if (read < 0) break
                        remaining -= read
                        offset += read
                    }

                    // The stream ended early because the file shrank after length() was taken.
                    // Only the bytes read are returned, e.g. 7 of an expected 10.
                    if (remaining > 0) {
                        return array.copyOf(offset)
                    } else {
                        // the file may have grown while it was read; append whatever follows
                        val extraByte = input.read()
                        return if (extraByte == -1) {
                            array
                        } else {
                            // The extra byte already read starts the buffer, and the rest of the
                            // stream follows. For example, 10 expected bytes plus 3 extra give a
                            // 13-byte result.
                            val buffer = ByteArrayOutputStream()
                            buffer.write(extraByte)
                            input.copyTo(buffer, 8192)
                            val resultingSize = array.size.toLong() + buffer.size().toLong()
                            if (resultingSize > Int.MAX_VALUE.toLong()) throw OutOfMemoryError(
                                "File $file is too big to fit in memory."
                            )
                            val result = array.copyOf(resultingSize.toInt())
                            buffer.toByteArray().copyInto(result, array.size, 0, buffer.size())
                            result
                        }
                    }
                }
            }
            // Reached only for a null file, since every path inside use returns or throws.
            return null
        }
    }

    object BytesToBitmap : (ByteArray) -> Bitmap? {
        /**
         * decodeByteArray returns null when the bytes aren't a decodable image.
         */
        override fun invoke(bytes: ByteArray) = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    object BitmapToBytes : (Bitmap?) -> ByteArray? {
        override fun invoke(bitmap: Bitmap?) = run {
            bitmap?.let {
                ByteArrayOutputStream().apply {
                    // PNG is lossless, so the quality value 100 has no effect. A null bitmap
                    // yields null.
                    it.compress(Bitmap.CompressFormat.PNG, 100, this)
                }.toByteArray()
            }
        }
    }
}
