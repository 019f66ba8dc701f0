/*
 * Receives a batch of events as a JSON array plus a flag saying whether delivery is real time.
 */
package app.events

import org.json.JSONArray

interface EventListener {
  fun onEvents(events: JSONArray, isRealTime: Boolean)
}
