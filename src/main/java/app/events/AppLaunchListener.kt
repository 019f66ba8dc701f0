/*
 * Invokes every registered callback, in list order, when a real-time batch holds an "App Launched"
 * event.
 */
package app.events

import java.util.ArrayList

import org.json.JSONArray

class AppLaunchListener : EventListener {
  @JvmField
  val listeners: ArrayList<() -> Unit> = ArrayList()

  override fun onEvents(events: JSONArray, isRealTime: Boolean) {
    for (i in 0 until events.length()) {
      val event = events.getJSONObject(i)
      if (event.optString("evtName") == "App Launched" && isRealTime) {
        for (listener in listeners) {
          listener()
        }
        // Returning here fires the callbacks at most once per batch, even if several launch events
        // match.
        return
      }
    }
  }
}
