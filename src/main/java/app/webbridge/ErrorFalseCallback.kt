/*
 * Reports failed phone verification to the page with empty info and false, ignoring the error.
 */
package app.webbridge

import app.webbridge2.JsCallbacks

class ErrorFalseCallback(private val bridge: JsBridge) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        JsCallbacks.sendPhoneVerificationInfo(bridge.getWebView(), "", false)
    }
}
