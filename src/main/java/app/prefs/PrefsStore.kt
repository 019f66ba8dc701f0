/*
 * Key-value storage contract for strings and longs, with removal, a full snapshot of entries and a
 * switchable file name.
 */
package app.prefs

interface PrefsStore {
    fun remove(key: String)
    fun putString(key: String, value: String?)
    fun getAll(): Map<String, Any?>
    fun getString(key: String, default: String?): String?
    fun putLong(key: String, value: Long)
    fun setFileName(name: String)
    fun getLong(key: String): Long
}
