/*
 * Forwards payment SDK results to the page. onError and onSuccess each first post a runnable built
 * with 1 and the bridge to the UI thread. Each then evaluates the matching JavaScript callback
 * with the escaped JSON text.
 */
package app.webbridge

import app.payment.PaymentListener
import app.webbridge2.JsCallbacks
import org.json.JSONObject
import web.container.WebTaskRunnable

// --- HyperSdk Listener ---

class PaymentResultListener(private val bridge: JsBridge) : PaymentListener {
    override fun onError(jsonError: JSONObject) {
        // This throws if the bridge holds no activity, and then no script runs either.
        bridge.getActivity()!!
            .runOnUiThread(DispatchRunnable(1, bridge))
        val webView = bridge.getWebView()
        JsCallbacks.evaluateScript(
            webView,
            "javascript: callbackHyperSdkPaymentError('${jsonError.toString().escapeForJs()}')"
        )
    }

    /**
     * Status codes reach neither the page nor the UI thread.
     */
    override fun onStatus(status: Int) {
    }

    override fun onSuccess(response: JSONObject) {
        bridge.getActivity()!!
            .runOnUiThread(WebTaskRunnable(1, bridge))
        val webView = bridge.getWebView()
        JsCallbacks.evaluateScript(
            webView,
            "javascript: callbackHyperSdkPaymentSuccess('${response.toString().escapeForJs()}')"
        )
    }

    // Keeps the value intact inside a single-quoted JavaScript string literal.
    private fun String.escapeForJs(): String = replace("\\", "\\\\").replace("'", "\\'")
}
