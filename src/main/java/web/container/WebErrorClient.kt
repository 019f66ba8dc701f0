/*
 * Web view client that tracks whether the current page load failed and, when the page finishes,
 * decides whether the host's progress stays shown. The error callbacks set host.errorOccurred and
 * onPageStarted clears it. onPageFinished reads the flag and either re-shows progress or posts a
 * hide and injects a bridge function.
 */
package web.container

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebErrorClient(private val host: WebViewContainer) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Each load starts without an error, so only an error of this load keeps the progress up.
        host.errorOccurred = false
    }

    override fun onPageFinished(
        view: WebView,
        url: String
    ) {
        if (host.errorOccurred) {
            host.showProgress("")
        } else {
            Handler(Looper.getMainLooper()).post(
                WebTaskRunnable(
                    type = 0,
                    instance = host
                )
            )
            // Defines window.androidObj.nativeSupport so that it forwards each message to the
            // javascript_obj interface that WebViewContainer registers. After a failed load this
            // script is not run.
            host.mWebView?.loadUrl("javascript: window.androidObj.nativeSupport = function(message) { javascript_obj.nativeSupport(message) }")
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        // An error for another resource, or one whose url differs from currentUrl, counts only
        // when the host lookup failed. An error for the current url always counts.
        if (request.url == null || host.currentUrl != request.url.toString()) {
            if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                host.errorOccurred = true
            }
        } else {
            host.errorOccurred = true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (host.currentUrl == failingUrl || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            host.errorOccurred = true
        }
    }
}
