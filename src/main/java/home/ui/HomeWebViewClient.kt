/*
 * Drives the home activity's WebView. It tracks whether the current load failed, shows or hides
 * the activity's progress, injects the native bridge when a page finishes, and decides where
 * tapped links open. onPageStarted clears the activity's errorOccurred flag, either
 * onReceivedError overload may set it, and onPageFinished reads it, so the flag's state depends on
 * the WebView calling these in that order.
 */
package home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import links.UrlLauncher
import routing.DeepLinkRouter

class HomeWebViewClient(private val activity: HomeActivity) :
    WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Each load starts without an error, so only an error of this load keeps the progress up.
        activity.errorOccurred = false
    }

    override fun onPageFinished(view: WebView, url: String) {
        // True when the finished URL does not contain tpClubUrl, ignoring case.
        // UpgradeResultHandler passes this value on as the tp_club_page extra.
        activity.reloadOnUpgrade =
            !url.contains(activity.tpClubUrl, true)
        // A load flagged as failed keeps the progress shown and skips the bridge injection.
        if (activity.errorOccurred) {
            activity.showProgress("")
        } else {
            // Forward window.androidObj.nativeSupport to the registered JavaScript interface
            activity.webView?.loadUrl(
                "javascript: window.androidObj.nativeSupport = function(message) { " +
                    activity.javascriptInterfaceName + ".nativeSupport(message) }",
            )
            activity.hideProgress()
        }
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String,
    ) {
        // Only a failure of the main URL or a DNS lookup failure sets errorOccurred. Other errors
        // leave it unchanged.
        if (activity.currentUrl == failingUrl || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            activity.errorOccurred = true
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?,
    ): Boolean {
        url?.let {
            // Any URL containing .pdf, for example one ending in .pdf?x=1, goes to the PDF viewer
            // page, with the full URL percent-encoded into the pdfUrl parameter.
            if (it.contains(".pdf")) {
                val encodedUrl = Uri.encode(it)
                DeepLinkRouter.route(
                    activity,
                    "${activity.pdfViewerUrl}&pdfUrl=$encodedUrl",
                )
                return true
            }
            // Check for PDF URL
            if (it.endsWith(".pdf", ignoreCase = true)) {
                val intent =
                    Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(Uri.parse(it), "application/pdf")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        "Open PDF with",
                    ),
                )
                return true
            }
            // Returning true stops the WebView from loading the URL itself once the launcher has
            // handled it.
            if (UrlLauncher.openUrl(activity, it)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, it)
        }
        // A null URL is left to the WebView's own handling.
        return false
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        super.onReceivedError(view, request, error)
        // request.url is compared with currentUrl as a string, so the match must be exact,
        // including the query and any trailing slash.
        if (request.url != null && activity.currentUrl == request.url.toString()) {
            activity.errorOccurred = true
        } else {
            if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                activity.errorOccurred = true
            }
        }
    }
}
