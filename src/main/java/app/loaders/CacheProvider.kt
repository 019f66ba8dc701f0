/*
 * Supplies a memory cache of value-and-file pairs and a disk cache.
 */
package app.loaders

import caching.DiskCache
import caching.MemoryCache
import java.io.File

internal interface CacheProvider<T> {
    fun memoryCache(): MemoryCache<Pair<T, File>>
    fun diskCache(): DiskCache
}
