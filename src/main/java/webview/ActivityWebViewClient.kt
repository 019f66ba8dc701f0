/*
 * Steers the WebView of WebViewActivity through the load cycle. Links that UrlLauncher accepts are
 * opened outside the WebView. onPageStarted clears the activity's errorOccurred flag, and either
 * onReceivedError overload sets it. onPageFinished reads the flag: after a failure it keeps the
 * progress view shown, and after a success it injects the nativeSupport bridge and hides the
 * progress.
 */
package webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quanotec.club.appUseCases.webview.WebViewActivity
import links.UrlLauncher

class ActivityWebViewClient(
    private val webViewActivity: WebViewActivity,
) : WebViewClient() {

    /**
     * Returning true stops the WebView from loading a URL that UrlLauncher has already opened
     * elsewhere; a null URL is left to the WebView.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null) return false
        if (UrlLauncher.openUrl(webViewActivity, url)) return true
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Only failures of the main URL or DNS lookups set errorOccurred. Failures of other
        // resources are ignored.
        if (webViewActivity.url == failingUrl || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            webViewActivity.errorOccurred = true
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Each load starts without an error, so only an error of this load keeps the progress up.
        webViewActivity.errorOccurred = false
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The match ignores case, so any page whose URL contains the portal address sets
        // isClubPage to false.
        webViewActivity.isClubPage = (!url.contains("https://portal.example", true))
        if (webViewActivity.errorOccurred) {
            webViewActivity.showProgress("")
        } else {
            webViewActivity.webView?.apply {
                // Defines window.androidObj.nativeSupport in the page so that page script calls
                // reach the interface registered under javascriptInterfaceName. It is run after
                // each successful load because a new page starts without it.
                loadUrl("javascript: window.androidObj.nativeSupport = function(message) { ${webViewActivity.javascriptInterfaceName}.nativeSupport(message) }")
            }
            webViewActivity.hideProgress()
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        super.onReceivedError(view, request, error)
        // This is the newer counterpart of the overload above, using the same rule; the null check
        // protects the toString comparison with the activity's url.
        if (request.url != null && webViewActivity.url == request.url.toString()) {
            webViewActivity.errorOccurred = true
        } else if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            webViewActivity.errorOccurred = true
        }
    }
}
