/*
 * Function object that finishes WebViewActivity when invoked, so it can be passed as a plain
 * callback.
 */
package webview

import com.quanotec.club.appUseCases.webview.WebViewActivity

class FinishAction(
    private val webViewActivity: WebViewActivity,
) : () -> Unit {
    override fun invoke() {
        webViewActivity.finish()
    }
}
