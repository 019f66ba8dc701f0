/*
 * A FrameLayout that hosts a wrapped WebView, wires it to a JS bridge and an error client, and
 * starts the routing load. The attribute's query parameters set key, wroute, wid, a height in dp
 * and extra params. init then builds the web view, shows progress and calls
 * WebRoutingManager.loadRoutes with WebRouteLauncher, which reads key and queryParams, so parsing
 * must come first. Showing and hiding progress is passed on to the FeatureActivity context.
 */
package web.container

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.feature.FeatureActivity
import com.quanotec.club.helperPackages.customviews.BpWebViewWrapper
import app.webbridge2.JsBridge as JsInterface
import routing.WebRoutingManager
import app.logging.CrashLogger
import app.webbridge.JsBridge
import webview.WebFileChooserClient

class WebViewContainer @JvmOverloads constructor(
    context: FeatureActivity,
    attr: String?
) : FrameLayout(context), WebViewHost {
    /**
     * Set by WebErrorClient's error callbacks, cleared on each page start, and read in
     * onPageFinished.
     */
    var errorOccurred = false
    /**
     * The url built by WebRouteLauncher. It stays null when no route loaded, which the routing
     * error callback checks.
     */
    var currentUrl: String? = null
    var key: String? = null
    var wroute: String? = null
    var wid: String? = null
    private var height: Int = 200
    val queryParams = mutableMapOf<String, String>()
    var mWebView: WebView? = null
        private set
    var webSupport: JsBridge? = null
        private set

    init {
        var calHeight = 200
        val density = getContext().resources.displayMetrics.density
        if (CrashLogger.hasText(attr)) {
            // A malformed attribute or a non-integer height is ignored. The size stays at 200 dp,
            // and any params parsed before the throw are kept.
            try {
                val url = Uri.parse(attr)
                parseQueryParams(url)
                url.getQueryParameter("height")?.let {
                    calHeight = it.toInt()
                }
            } catch (e: Exception){}
        }
        // Example: height=300 at density 2.0 gives 600 pixels; with no height param, 200 dp is
        // used.
        height = (calHeight * density).toInt()
        val wrapper = BpWebViewWrapper(getContext())
        // When no layout params exist, new ones are made with width MATCH_PARENT and the
        // computed pixel height.
        var layoutParams = getLayoutParams()
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = height
        } else {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
        wrapper.setLayoutParams(layoutParams)
        wrapper.setPadding(0, 0, 0, 0)
        addView(wrapper)
        mWebView = wrapper.getWebView()

        mWebView?.also { view ->
            if (context is FragmentActivity) {
                val chromeClient = WebFileChooserClient(context)
                val settings = view.settings
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.loadsImagesAutomatically = true
                settings.mediaPlaybackRequiresUserGesture = false
                val bridge = JsBridge(context, view, chromeClient)
                this.webSupport = bridge
                // The bridge gets key, wroute and wid as they stand now, so reassigning these
                // fields later does not reach it.
                bridge.supportData = JsBridge.WebSupportData(key, wroute, wid)
                view.addJavascriptInterface(JsInterface(bridge), "javascript_obj")
                view.webChromeClient = chromeClient
                view.webViewClient = WebErrorClient(this)
            }
            // Progress stays shown until onPageFinished posts hideProgress. loadRoutes either
            // loads the url through WebRouteLauncher or logs the failure; without a load the
            // progress is hidden.
            showProgress("")
            WebRoutingManager.loadRoutes(
                errorCallback = { RoutingFailureLogger(); if (currentUrl == null) hideProgress() },
                routesCallback = WebRouteLauncher(this)
            )
        }
    }

    /**
     * These three pass the call to FeatureActivity and do nothing for other contexts.
     */
    override fun showError(errorCode: Int, message: String?) {
        if (context is FeatureActivity) {
            (context as FeatureActivity).showError(errorCode, message)
        }
    }

    override fun hideProgress() {
        if (context is FeatureActivity) {
            (context as FeatureActivity).hideProgress()
        }
    }

    override fun showProgress(message: String) {
        if (context is FeatureActivity) {
            (context as FeatureActivity).showProgress(message)
        }
    }

    fun parseQueryParams(uri: Uri) {
        // Only queryParams is cleared, so key, wroute and wid keep earlier values when the new uri
        // lacks them. height is skipped here because init reads it separately.
        queryParams.clear()
        uri.queryParameterNames
            .forEach { param ->
                when (param) {
                    QUERY_KEY -> {
                        key = uri.getQueryParameter(QUERY_KEY)
                    }
                    QUERY_ROUTE -> {
                        wroute = uri.getQueryParameter(QUERY_ROUTE)
                    }
                    QUERY_WID -> {
                        wid = uri.getQueryParameter(QUERY_WID)
                    }
                    QUERY_HEIGHT -> {}
                    else -> {
                        uri.getQueryParameter(param)?.let {
                            queryParams[param] = it
                        }
                    }
                }
            }
    }

    companion object {
        private const val QUERY_KEY = "key"
        private const val QUERY_ROUTE = "wroute"
        private const val QUERY_WID = "wid"
        private const val QUERY_HEIGHT = "height"
    }

    fun setHyperSdkView(hyperSdkView: FrameLayout) {
        // Needs the bridge: with a non-FragmentActivity context, webSupport stays null and the !!
        // throws.
        webSupport!!.hyperSdkView = hyperSdkView
    }
}
