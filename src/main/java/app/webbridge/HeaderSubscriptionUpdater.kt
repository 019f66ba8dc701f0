/*
 * Applies the same header toggle to either a WebViewActivity toolbar or a HomeActivity header
 * container, and each branch then fires the page callback.
 */
package app.webbridge

import android.view.View
import app.logging.CrashLogger
import app.webbridge2.JsCallbacks
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity

/**
 * Shows or hides the native header of the hosting activity, sets its heading when one is
 * given, and tells the page the header subscription was applied.
 */
internal class HeaderSubscriptionUpdater(private val owner: JsBridge, private val subscribed: Boolean, private val heading: String) : Runnable {
    override fun run() {
        // Any other activity type, or null, leaves the header untouched and sends no callback.
        val activity = owner.getActivity()
        if (activity is WebViewActivity) {
            if (subscribed) {
                // When hasText rejects the heading, the current title stays, but the visibility
                // still changes.
                if (CrashLogger.hasText(heading)) {
                    activity.binding.titleText.text =
                        heading
                }
                activity.binding.toolbar.setVisibility(View.VISIBLE)
            } else {
                activity.binding.toolbar.setVisibility(View.GONE)
            }
            // The page is told after both subscribe and unsubscribe, not only when a heading was
            // set.
            JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callBackHeaderSubscribed()")
        }
        if (activity is HomeActivity) {
            if (subscribed) {
                if (CrashLogger.hasText(heading)) {
                    activity.binding.headerTitle.text =
                        heading
                }
                activity.binding.headerContainer.setVisibility(View.VISIBLE)
            } else {
                activity.binding.headerContainer.setVisibility(View.GONE)
            }
            JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callBackHeaderSubscribed()")
        }
    }
}
