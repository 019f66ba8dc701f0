/*
 * Implements PrefsStore on Android SharedPreferences. Every call reopens the named private
 * preferences file, so after setFileName all later reads and writes go to the new file. The
 * context is held weakly, and once it is collected, writes are dropped and reads return their
 * defaults.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

import java.lang.ref.WeakReference

class SharedPrefsStore(
    context: Context,
    private var fileName: String?
) : PrefsStore {

    /**
     * Held weakly so that this store does not keep the context alive.
     */
    private val contextRef = WeakReference(context)

    override fun remove(key: String) {
        getPreferences()?.edit()?.remove(key)?.apply()
    }

    override fun putString(key: String, value: String?) {
        getPreferences()?.edit()?.putString(key, value)?.apply()
    }

    override fun getAll(): Map<String, Any?> {
        return getPreferences()?.all ?: emptyMap()
    }

    override fun getString(key: String, default: String?): String? {
        return getPreferences()?.getString(key, default) ?: default
    }

    override fun putLong(key: String, value: Long) {
        getPreferences()?.edit()?.putLong(key, value)?.apply()
    }

    override fun setFileName(name: String) {
        this.fileName = name
    }

    override fun getLong(key: String): Long {
        // A missing key and a collected context both give 0L.
        return getPreferences()
            ?.getLong(key, 0L)
            ?: 0L
    }

    private fun getPreferences(): SharedPreferences? {
        val context = contextRef.get() ?: return null
        return context.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE
        )
    }
}
