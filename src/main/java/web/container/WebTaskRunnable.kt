package web.container

import android.view.View
import app.webbridge.JsBridge

/**
 * The type value fixes the cast: 0 is a container, 1 is a JsBridge; other values do nothing. A
 * mismatch throws ClassCastException.
 */
class WebTaskRunnable(val type: Int, val instance: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val container = instance as WebViewContainer
                container.hideProgress()
            }
            1 -> {
                val bridge = instance as JsBridge
                bridge.hyperSdkView.visibility = View.GONE
            }
            else -> Unit
        }
    }
}
