/*
 * Wraps a function from Int to File as an RxJava mapping Function.
 */
package app.webbridge

import io.reactivex.functions.Function
import java.io.File

class FileMapper(private val transform: (Int) -> File?) : Function<Int, File?> {
    override fun apply(t: Int): File? = transform(t)
}
