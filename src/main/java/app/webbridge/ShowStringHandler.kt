/*
 * Sends each non-null string to the page with the flag set; null is ignored.
 */
package app.webbridge

import app.webbridge2.JsCallbacks

internal class ShowStringHandler(val owner: JsBridge) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        if (it != null) {
            JsCallbacks.sendString(owner.getWebView(), it, true)
        }
    }
}
