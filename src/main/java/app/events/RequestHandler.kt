/*
 * Pairs building a JSON response from an optional f_2 and q8.i_2 with handling a received
 * response.
 */
package app.events

import app.events.f_2

import org.json.JSONObject

interface RequestHandler {
  fun buildResponse(profile: f_2?, configs: q8.i_2): JSONObject

  fun handleResponse(
    response: JSONObject,
    profile: f_2?,
    configs: q8.i_2
  )
}
