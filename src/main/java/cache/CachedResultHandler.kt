/*
 * Turns a nullable cache read into one of two listener calls, both tagged with SourceType.CACHE.
 */
package cache

import listener.DataListener
import source.SourceType

/** Hands what was read from the store to the listener: the data, or that there was none. */
class CachedResultHandler<T>(private val listener: DataListener<T>) : (T?) -> Unit {
    override fun invoke(data: T?) {
        if (data == null) {
            listener.onNoData(SourceType.CACHE)
        } else {
            listener.onData(data, SourceType.CACHE)
        }
    }
}
