/*
 * Maps an Int to a one-field JSON string holding the number as text, e.g. 5 becomes {"key":"5"}.
 */
package com.quanotec.club.websupport

import io.reactivex.functions.Function

import org.json.JSONObject

object IntToJsonMapper : Function<Int, String> {
    override fun apply(t: Int): String = JSONObject(mapOf("key" to t.toString())).toString()
}
