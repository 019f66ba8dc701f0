/*
 * Forwards each event batch, with its real-time flag unchanged, to every listener in the list in
 * insertion order.
 */
package app.events

import java.util.ArrayList

import org.json.JSONArray

class CompositeListener : EventListener {
  @JvmField
  val listeners: ArrayList<EventListener> = arrayListOf()

  override fun onEvents(events: JSONArray, isRealTime: Boolean) {
    for (listener in listeners) {
      listener.onEvents(events, isRealTime)
    }
  }
}
