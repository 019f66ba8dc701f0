package app.webbridge

import android.view.View
import app.webbridge2.JsCallbacks

/**
 * Runs one of several small tasks chosen by [which]:
 * 0 stops the OTP reader and reports the timeout to the page,
 * 1 hides the hyper SDK view, anything else invokes [target] as a function.
 */
class DispatchRunnable(private val which: Int, private val target: Any) : Runnable {

    override fun run() {
        when (which) {
            0 -> {
                val bridge = target as JsBridge
                val reader = bridge.smsReceiver
                // Releasing and clearing the reader means a second timeout run does nothing, so
                // the page is told only once.
                if (reader != null) {
                    reader.release()
                    bridge.smsReceiver = null
                    JsCallbacks.evaluateScript(
                        bridge.getWebView(),
                        "javascript: callbackOtpAutoreadTimeout()"
                    )
                }
            }
            1 -> {
                val bridge = target as JsBridge
                bridge.hyperSdkView.visibility = View.GONE
            }
            else -> (target as Function0<*>).invoke()
        }
    }
}
