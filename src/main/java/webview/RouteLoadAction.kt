/*
 * Looks up the activity's bundleKey in WebRoutingManager and acts on the route. An active route
 * with a URL is either opened in an outside app with auth parameters, which finishes the activity,
 * or built into the main URL and loaded in the WebView. A missing, inactive or empty route logs an
 * analytics event, shows an error toast and finishes the activity.
 */
package webview

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.analytics.AnalyticsTracker
import com.quanotec.club.R
import com.quanotec.club.appUseCases.webview.WebViewActivity
import app.logging.CrashLogger
import routing.WebRoutingManager
import app.permissions2.AppUtils
import java.util.HashMap

class RouteLoadAction(
    private val webViewActivity: WebViewActivity,
) : (HashMap<*, *>) -> Unit {
    override fun invoke(routes: HashMap<*, *>) {
        val path = WebRoutingManager.routes[webViewActivity.bundleKey]
        // The key and the route URL must both have text, and the route must be active; any failed
        // check goes to the else branch, which ends the activity.
        if (CrashLogger.hasText(webViewActivity.bundleKey) && path != null && path.isActive && CrashLogger.hasText(path.url)) {
            val builder = Uri.parse(path.url).buildUpon()
            if (path.isExternalLink && path.isRedirectExternal) {
                AppUtils.appendQueryParams(builder, AppUtils.getAuthParams())
                webViewActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(builder.build().toString())))
                webViewActivity.finish()
            } else {
                // An external link shown in the WebView gets auth parameters and an internal one
                // gets default parameters. Bundle parameters from extraBundle are appended after
                // them, and extraBundle must be non-null at this point.
                AppUtils.appendQueryParams(builder, if (path.isExternalLink) AppUtils.getAuthParams() else AppUtils.getDefaultParams())
                AppUtils.appendQueryParams(builder, AppUtils.getBundleParams(webViewActivity.extraBundle!!))
                val url = builder.build().toString()
                // url is stored before loading because ActivityWebViewClient compares failing URLs
                // with it to decide errorOccurred.
                webViewActivity.url = url
                webViewActivity.loadMainUrl(url)
            }
        } else {
            val msg = webViewActivity.getString(R.string.something_went_wrong)
            AnalyticsTracker.logEvent("aw_no_route_found", null)
            Toast.makeText(webViewActivity, msg, Toast.LENGTH_LONG).show()
            webViewActivity.finish()
        }
    }

}
