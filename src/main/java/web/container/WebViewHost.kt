package web.container

import android.app.Activity
import android.content.Intent
import scanner.FetchMode
import scanner.ScannerActivity
import com.quanotec.club.R

interface WebViewHost {
    fun showError(errorCode: Int, message: String?)
    fun hideProgress()
    fun showProgress(message: String)
    /** The bridge's scan key (camera asked for): a screen opens the scanner, its result comes back as 6136. */
    fun openScanner(mode: FetchMode) {
        (this as? Activity)?.startActivityForResult(Intent(this, ScannerActivity::class.java).putExtra("scan_type", mode), 6136)
    }
    /** The payment SDK's loader events (show_loader / hide_loader) use the host's loader. */
    fun showPaymentLoading() = showProgress("")
    fun hidePaymentLoading() = hideProgress()
    /**
     * These overloads use only the three interface methods, so any WebViewHost gets them.
     */
    object WebViewHostHelpers {
        fun WebViewHost.showError(message: String) = showError(R.drawable.ic_error, message)
        fun WebViewHost.resetProgress() = showProgress("")
    }
}
