/*
 * Serves byte data through the memory and disk caches from ctCaches.fileCacheProvider, logging
 * each step when a logger is given. A disk read loads the file's bytes, stores them with the file
 * in the memory cache, and then returns the form chosen by the ImageSource. A memory read returns
 * the same three forms from the stored pair.
 */
package app.loaders

import caching.Caches
import logging.Logger
import java.io.File

internal class DefaultFileCache(
    private val ctCaches: Caches,
    private val logger: Logger?
) : FileCache<ByteArray> {

    /**
     * Takes the entry out of the memory cache's map rather than just reading it, and returns
     * whatever remove(key) gives, so null when nothing was stored.
     */
    override fun getFromMemory(key: String): Pair<ByteArray, File>? {
        logger?.log("FileDownload", "If present, will remove $key data from FILE in-memory")
        return ctCaches.fileCacheProvider.memoryCache().cache.remove(key)
    }

    override fun removeFromDisk(key: String): Boolean {
        logger?.log("FileDownload", "If present, will remove $key data from FILE disk-memory")
        return ctCaches.fileCacheProvider.diskCache().remove(key)
    }

    override fun saveToDisk(key: String, data: ByteArray) = ctCaches.fileCacheProvider.diskCache().save(key, data)

    /**
     * On a disk hit the bytes are read and, when readable, put in memory with the file, so a later
     * getFromMemoryAs can serve them. BitmapSource decodes from the file again instead of reusing
     * those bytes.
     */
    override fun <A : Any> getFromDiskAs(key: String, transformTo: ImageSource<A>): A? {
        val diskFile = getDiskFile(key)
        return diskFile?.let { file ->
            logger?.log("FileDownload", "$key data found in FILE disk memory")
            val data = FileTransformers.fileToBytes(file)
            data?.let {
                saveToMemory(key, data to file)
            }
            @Suppress("IMPLICIT_CAST_TO_ANY")
            when (transformTo) {
                ImageSource.BitmapSource  -> FileTransformers.fileToBitmap(file)
                ImageSource.BytesSource   -> data
                ImageSource.FileSource    -> file
            } as A?
        }
    }

    override fun saveToMemory(
        key: String,
        pair: Pair<ByteArray, File>
    ): Boolean {
        logger?.log("FileDownload", "Saving $key data in FILE in-memory")
        return ctCaches.fileCacheProvider.memoryCache().add(pair, key)
    }

    override fun <A : Any> getFromMemoryAs(
        key: String,
        transformTo: ImageSource<A>
    ): A? {
        val memoryEntry = getMemoryEntry(key)
        // The inner return leaves the whole function, so a hit returns the converted value and a
        // miss returns null.
        return memoryEntry?.let {
            logger?.log("FileDownload", "$key data found in FILE in-memory")
            @Suppress("IMPLICIT_CAST_TO_ANY")
            return when (transformTo) {
                // The first element of the pair is decoded anew on every call, so repeated bitmap
                // reads cost a full decode each time.
                ImageSource.BitmapSource -> FileTransformers.bytesToBitmap(it.first)
                ImageSource.BytesSource  -> it.first
                ImageSource.FileSource   -> it.second
            } as A?
        }
    }

    /**
     * Logs the memory-miss message on every call, then returns whatever the disk cache's get gives
     * for the key.
     */
    fun getDiskFile(key: String) = run {
        logger?.log("FileDownload", "FILE In-Memory cache miss for $key data")
        ctCaches.fileCacheProvider.diskCache().get(key)
    }

    fun getMemoryEntry(
        key: String
    ): Pair<ByteArray, File>? {
        return ctCaches.fileCacheProvider.memoryCache().cache.get(key)
    }
}
