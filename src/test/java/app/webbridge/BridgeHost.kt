package app.webbridge

import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import app.feature.BaseActivity
import org.robolectric.Shadows.shadowOf
import app.webbridge2.JsBridge as JsInterface

/** A screen that registers the bridge on its WebView the way Home does. */
class BridgeHost : BaseActivity() {
    lateinit var webView: WebView
    lateinit var bridge: JsBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        bridge = JsBridge(this, webView, null)
        webView.addJavascriptInterface(JsInterface(bridge), "javascript_obj")
    }

    /** What a page does: javascript_obj.nativeSupport(JSON.stringify(message)). */
    fun page(message: String) {
        (shadowOf(webView).getJavascriptInterface("javascript_obj") as JsInterface).nativeSupport(message)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last script the app evaluated in the page. */
    val script: String? get() = shadowOf(webView).lastLoadedUrl
}
