/*
 * Reads each campaign's impression timestamps from a preferences store. deliver renames that
 * store's file from the device and account ids.
 */
package app.inapp

import app.events2.PairCallback
import app.prefs.PrefsStore
import app.prefs.SharedPrefsStore
import e8.PrefsNameHelper

class ImpressionStore(store: SharedPrefsStore) : PairCallback {

    val store: PrefsStore = store

    override fun deliver(deviceId: String, accountId: String) {
        PrefsNameHelper.instance.recreate()
        store.setFileName(PrefsNameHelper.computePrefsIdentifier(2, deviceId, accountId))
    }

    fun getImpressionTimes(campaignId: String): List<Long> {
        val key = "__impressions_$campaignId"

        val raw = store.getString(key, "")

        return if (raw.isNullOrBlank()) {
            emptyList()
        } else {
            // Entries are comma separated and unparsable parts are dropped, so "10,x,20" yields
            // [10, 20].
            raw.split(",")
                .mapNotNull { it.toLongOrNull() }
        }
    }
}
