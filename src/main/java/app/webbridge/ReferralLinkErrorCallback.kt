/*
 * Each time this runs, the page gets false on the bridge's current web view.
 */
package app.webbridge

import app.webbridge2.JsCallbacks

/**
 * Ignores the code and always reports a failed referral share.
 */
class ReferralLinkErrorCallback(private val bridge: JsBridge) : (String) -> Unit {
    override fun invoke(code: String) {
        JsCallbacks.sendAppsflyerReferral(bridge.getWebView(), false)
    }
}
