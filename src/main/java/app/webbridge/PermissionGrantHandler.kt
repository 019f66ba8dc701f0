/*
 * Reports the subscribe-permission outcome to the page. When a request was made, it sends true or
 * false, then dismisses on the UI thread and triggers back navigation. When no request was made,
 * it only sends false and leaves the screen open.
 */
package app.webbridge

import app.permissions2.PermissionsManager
import app.webbridge2.JsCallbacks

class PermissionGrantHandler(private val bridge: JsBridge) : () -> Unit {
    override fun invoke() {
        if (bridge.permissionsRequested) {
            // An empty pending list counts as not granted, and areAllGranted is not consulted in
            // that case.
            val allGranted = bridge.pendingPermissions.isNotEmpty()
                    && PermissionsManager.areAllGranted(bridge.pendingPermissions)
            if (allGranted) {
                JsCallbacks.sendSubscribePermission(bridge.getWebView(), true)
                JsBridge.dismissOnUiThread(bridge, bridge.getAppHelper())
                bridge.getActivity()?.onBackPressed()
            } else {
                JsCallbacks.sendSubscribePermission(bridge.getWebView(), false)
                JsBridge.dismissOnUiThread(bridge, bridge.getAppHelper())
                bridge.getActivity()?.onBackPressed()
            }
        } else {
            JsCallbacks.sendSubscribePermission(bridge.getWebView(), false)
        }
    }
}
