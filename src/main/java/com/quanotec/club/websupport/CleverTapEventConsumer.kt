/*
 * An Rx consumer that ignores the Int it receives. It logs the event name and pushes the event to
 * CleverTapLogger with the JSON data turned into a map, or with null.
 */
package com.quanotec.club.websupport

import android.util.Log

import app.core.main.helpers.analytics.CleverTapLogger

import com.google.gson.Gson

import io.reactivex.functions.Consumer

import org.json.JSONObject

internal class CleverTapEventConsumer(
    private val eventName: String,
    private val eventData: JSONObject?
) : Consumer<Int> {
    override fun accept(
            t: Int
    ) {
        Log.e("Clevetap Event", eventName)
        eventData?.let {
            // Gson parses into a raw HashMap, where JSON numbers become Doubles, e.g. {"count":3}
            // yields 3.0.
            val cleverTapData = Gson().fromJson(it.toString(), HashMap::class.java)
            CleverTapLogger.pushEvent(eventName, cleverTapData)
        } ?: CleverTapLogger.pushEvent(eventName, null)
    }
}
