/*
 * Typed keys choosing whether a cached entry comes back as a Bitmap, a File or bytes.
 */
package app.loaders

import android.graphics.Bitmap
import java.io.File

internal sealed class ImageSource<T> {
    object BitmapSource : ImageSource<Bitmap>()
    object FileSource : ImageSource<File>()
    object BytesSource : ImageSource<ByteArray>()
}
