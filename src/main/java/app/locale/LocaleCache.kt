/*
 * Caches a wrapped copy of the default LocaleList and rebuilds it only when a different list
 * object is returned.
 */
package app.locale

import android.os.LocaleList
import app.util.AppUtils

class LocaleCache {
    val lock = AppUtils()

    var cachedLocales: LocaleWrapperList? = null

    var cachedList: LocaleList? = null

    fun getLocales(): LocaleWrapperList {
        val list = LocaleList.getDefault()
        // Holding the lock keeps the cache check and the updates to both fields together across
        // threads.
        return synchronized(lock) {
            val locales = cachedLocales
            // The lists are compared by identity, so an equal but new LocaleList instance still
            // rebuilds the wrappers.
            if (locales != null && list === cachedList) {
                // Cache hit.
                locales
            } else {
                // Cache miss.
                val size = list.size()
                val wrappers = ArrayList<LocaleWrapper>(size)
                for (index in 0 until size) {
                    wrappers += LocaleWrapper(list[index])
                }
                LocaleWrapperList(wrappers).also {
                    cachedLocales = it
                    cachedList = list
                }
            }
        }
    }
}
