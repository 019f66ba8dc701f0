package web.container

import android.net.Uri
import scanner.FetchMode

interface WebViewHost {
    fun showError(errorCode: Int, message: String?)
    fun hideProgress()
    fun showProgress(message: String)
    /** The bridge's scan key (camera already granted); a host without a scanner ignores it. */
    fun openScanner(mode: FetchMode) {}
    /** An image the page asked for (request 6134); a host that shows none ignores it. */
    fun onFilePicked(uri: Uri?) {}
    /** The payment SDK's loader events: the host's own progress. */
    fun showPaymentLoading() = showProgress("")
    fun hidePaymentLoading() = hideProgress()
    /**
     * These overloads use only the three interface methods, so any WebViewHost gets them.
     */
    object WebViewHostHelpers {
        // 2131231168 is a drawable resource id
        fun WebViewHost.showError(message: String) = showError(2131231168, message)
        fun WebViewHost.resetProgress() = showProgress("")
    }
}
