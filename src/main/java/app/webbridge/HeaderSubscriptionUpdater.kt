package app.webbridge

import app.logging.CrashLogger
import app.webbridge2.JsCallbacks
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity

/**
 * Shows or hides the native header of the hosting activity, sets its heading when one is
 * given, and tells the page the header subscription was applied.
 */
internal class HeaderSubscriptionUpdater(private val owner: JsBridge, private val subscribed: Boolean, private val heading: String) : Runnable {
    /**
     * Changes view visibility, so it must run on the UI thread.
     */
    override fun run() {
        val activity = owner.getActivity()
        // Only WebViewActivity and HomeActivity hosts are handled; with any other activity the
        // page gets no callback.
        if (activity is WebViewActivity) {
            if (subscribed) {
                // A blank heading keeps the title already shown.
                if (CrashLogger.hasText(heading)) {
                    (owner.getActivity() as WebViewActivity).binding.titleText.text =
                        heading
                }
                (owner.getActivity() as WebViewActivity).binding.toolbar.setVisibility(0)
            } else {
                (owner.getActivity() as WebViewActivity).binding.toolbar.setVisibility(8)
            }
            JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callBackHeaderSubscribed()")
        }
        if (owner.getActivity() is HomeActivity) {
            if (subscribed) {
                if (CrashLogger.hasText(heading)) {
                    (owner.getActivity() as HomeActivity).binding.headerTitle.text =
                        heading
                }
                (owner.getActivity() as HomeActivity).binding.headerContainer.setVisibility(0)
            } else {
                (owner.getActivity() as HomeActivity).binding.headerContainer.setVisibility(8)
            }
            JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callBackHeaderSubscribed()")
        }
    }
}
