/*
 * Declares memory and disk cache operations for data of type T paired with its File, with typed
 * reads chosen by ImageSource.
 */
package app.loaders

import java.io.File

internal interface FileCache<T> {
    fun getFromMemory(key: String): Pair<T, File>?
    fun saveToMemory(key: String, pair: Pair<T, File>): Boolean
    fun removeFromDisk(key: String): Boolean
    fun saveToDisk(key: String, data: ByteArray): File?
    fun <A : Any> getFromDiskAs(key: String, transformTo: ImageSource<A>): A?
    fun <A : Any> getFromMemoryAs(key: String, transformTo: ImageSource<A>): A?
}
