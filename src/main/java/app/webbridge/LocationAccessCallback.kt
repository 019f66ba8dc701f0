/*
 * Reports location access to the page, passing the given string JSON-quoted as the third callback
 * argument.
 */
package app.webbridge

import app.webbridge2.JsCallbacks
import org.json.JSONObject

internal class LocationAccessCallback(private val owner: JsBridge) : Function1<String, Unit> {
    override fun invoke(it: String) {
        JsCallbacks.evaluateScript(
            owner.getWebView(),
            "javascript: callBackLocationAccess(true, false, " + JSONObject.quote(it) + ")"
        )
    }
}
