/*
 * Keeps the given store, typed as n_2, and scans each event batch for "wzrk_fetch" events whose
 * evtData field t equals 5.
 */
package app.events

import androidx.datastore.preferences.protobuf.n_2

import e8.q_2

import org.json.JSONArray
import org.json.JSONObject

class FetchTriggerListener(
  store: q_2
) : EventListener {
  @JvmField
  val store: n_2 = store

  override fun onEvents(events: JSONArray, isRealTime: Boolean) {
    if (events.length() == 0) {
      return
    }

    // Stops at the first fetch event of type 5.
    for (i in 0 until events.length()) {
      // Non-object entries and missing evtData become empty objects, so the lookups below return
      // defaults instead of failing.
      val event = events.optJSONObject(i) ?: JSONObject()
      val eventData = event.optJSONObject("evtData") ?: JSONObject()
      if (event.optString("evtName") == "wzrk_fetch") {
        if (eventData.optInt("t") == 5) {
          return
        }
      }
    }
  }
}
