/*
 * Merges currentInfo into the extra map, then sends the result to the page as JSON with success
 * true.
 */
package app.webbridge

import app.webbridge2.JsCallbacks
import org.json.JSONObject

class ExtraInfoCallback(
    private val currentInfo: Map<String, String>,
    private val bridge: JsBridge
) : (MutableMap<String, Any>) -> Unit {
    override fun invoke(extraInfo: MutableMap<String, Any>) {
        try {
            // Keys present in both maps end up with the currentInfo value, because putAll
            // overwrites.
            extraInfo.putAll(currentInfo)
            JsCallbacks.sendPhoneVerificationInfo(
                bridge.getWebView(),
                JSONObject(extraInfo).toString(), true
            )
        } catch (e: Exception) {
            JsCallbacks.sendPhoneVerificationInfo(bridge.getWebView(), "", false)
        }
    }
}
