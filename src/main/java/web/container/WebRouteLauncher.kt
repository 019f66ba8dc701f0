/*
 * Turns the routing table into a page load for the container. It resolves the container's key to a
 * route and builds the url with query parameters. The url either loads in the web view or, for an
 * external redirect, opens in another app. The built url is kept in host.currentUrl, which
 * WebErrorClient compares against failing urls.
 */
package web.container

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import app.permissions2.AppUtils
import routing.WebRoutingManager
import app.logging.CrashLogger

class WebRouteLauncher(
    private val host: WebViewContainer,
) : (HashMap<String, WebRoutePath>) -> Unit {

    /**
     * The route is looked up in WebRoutingManager.routes by host.key. Nothing loads without a key,
     * for an inactive route, or for a route without a url; then the host's progress is hidden.
     */
    override fun invoke(routes: HashMap<String, WebRoutePath>) {
        if (CrashLogger.hasText(host.key)) {
            val currentRoutePath = WebRoutingManager.routes[host.key]
            if ((currentRoutePath == null || !currentRoutePath.isActive) || !CrashLogger.hasText(currentRoutePath.url)) {
                host.hideProgress()
                return
            }
            val uriBuilder: Uri.Builder = Uri.parse(currentRoutePath.url).buildUpon()
            // An external redirect needs an Activity context. The url gets auth params, opens
            // through ACTION_VIEW, and the activity finishes, so host.queryParams are not appended
            // and the web view loads nothing.
            if (currentRoutePath.isExternalLink && currentRoutePath.isRedirectExternal && host.context is Activity) {
                AppUtils.appendQueryParams(uriBuilder, AppUtils.getAuthParams())
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.build().toString()))
                val activity = host.context
                (activity as Activity).startActivity(intent)
                activity.finish()
                return
            }

            AppUtils.appendQueryParams(
                uriBuilder,
                if (currentRoutePath.isExternalLink) AppUtils.getAuthParams() else AppUtils.getDefaultParams()
            )
            // Container query params go after the auth or default ones.
            AppUtils.appendQueryParams(uriBuilder, host.queryParams)
            host.currentUrl = uriBuilder.build().toString()
            host.currentUrl?.let {
                host.mWebView?.loadUrl(it)
            }
        } else host.hideProgress()
    }
}
