/*
 * Turns a link string into one Intent and starts it; a null context or an empty link does nothing.
 * For the two own schemes, every query parameter is copied into a Bundle and the key picks the
 * screen; any other scheme becomes an ACTION_VIEW intent for the system to resolve.
 */
package routing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.taltaro.provider.TaltaroProvider

/**
 * Opens the app's own links, exampleapp://dynamic…?key=KEY&wroute=…&wid=…&wsource=… (push links
 * come as demoapp://…), on the screen the key names:
 * - no key, or the Home page's key "home-v2" without a wroute: HomeActivity (the open one, if any);
 * - "ekyc": EKycActivity;
 * - "taltaro": TaltaroActivity, with the link's "provider" (TORVENOR or TECHPROCESS) and
 *   "deeplink" (opened when the mandate is done);
 * - any other key: the route-keyed WebViewActivity.
 * Each screen gets the link's query as the Bundle "extra". Any other link opens outside the app.
 */
object DeepLinkRouter {
    /**
     * Targets are named by class-name strings, so this router needs no compile-time reference to
     * those activities, and a renamed class fails only at runtime.
     */
    private const val HOME = "com.quanotec.club.appUseCases.home.activities.HomeActivity"
    private const val WEB_VIEW = "com.quanotec.club.appUseCases.webview.WebViewActivity"
    private const val TALTARO = "com.quanotec.club.appUseCases.taltaro.activities.TaltaroActivity"
    private const val EKYC = "com.quanotec.club.appUseCases.inVoid.activities.EKycActivity"

    fun route(context: Context?, link: String?) {
        if (context == null || link.isNullOrEmpty()) return
        val uri = Uri.parse(link)
        val intent = if (uri.scheme == "exampleapp" || uri.scheme == "demoapp") {
            val extra = Bundle()
            for (name in uri.queryParameterNames) {
                // A repeated parameter keeps only its first value, since getQueryParameter returns
                // that one.
                extra.putString(name, uri.getQueryParameter(name))
            }
            val key = uri.getQueryParameter("key")
            when {
                // Example: key=home-v2 alone goes to Home, while key=home-v2&wroute=x falls
                // through to the web view. The flags bring a running Home back instead of stacking
                // a new one, clearing the activities above it.
                key.isNullOrEmpty() || (key == "home-v2" && uri.getQueryParameter("wroute") == null) ->
                    Intent().setClassName(context, HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                key == "ekyc" -> Intent().setClassName(context, EKYC)
                key == "taltaro" -> Intent().setClassName(context, TALTARO)
                    .putExtra("provider", TaltaroProvider.values().firstOrNull { it.providerName == uri.getQueryParameter("provider") } ?: TaltaroProvider.Torvenor)
                    .putExtra("deeplink", uri.getQueryParameter("deeplink") ?: "")
                else -> Intent().setClassName(context, WEB_VIEW)
            }.putExtra("extra", extra)
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        // A non-activity context has no task to start into, so NEW_TASK is required there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
