/*
 * Each constant yields a new JSON error result whose message is the constant's name.
 */
package app.payment

import org.json.JSONObject

/** Errors the app itself reports to a payment listener, in the SDK's result shape. */
enum class HyperSdkError {
    SdkNotInitialised;

    val error: JSONObject
        get() = JSONObject().put("error", true).put("errorMessage", name)
}
