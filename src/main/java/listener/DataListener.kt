/*
 * Callback for a data load that names the source of each result, or of its absence.
 */
package listener

import source.SourceType

interface DataListener<T> {
    fun onNoData(type: SourceType)
    fun onData(data: T, type: SourceType)
}
