package web.container

import android.view.View
import `in`.juspay.hypersdk.analytics.LogPusher
import `in`.juspay.hypersdk.analytics.LogSessioniserExp
import app.webbridge.JsBridge

/**
 * The type value fixes the cast: 0 is a container, 1 is a JsBridge, 2 is an Iterable, and any
 * other value is a LogSessioniserExp. A mismatch throws ClassCastException.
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
            2 -> LogPusher.a(instance as Iterable<*>)
            else -> LogSessioniserExp.d(instance as LogSessioniserExp)
        }
    }
}
