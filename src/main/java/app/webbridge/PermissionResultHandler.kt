/*
 * Runs once a grant comes back. The dialog is closed through JsBridge on the UI thread, and both
 * request fields are reset before the page hears of it.
 */
package app.webbridge

import app.permissions2.GrantResult
import app.webbridge2.JsCallbacks

/** Handles the permission result, resets the requested permission state and notifies the page. */
internal class PermissionResultHandler(private val owner: JsBridge) : (GrantResult) -> Unit {
    override fun invoke(it: GrantResult) {
        // The GrantResult is not read: only a grant arrives here. The dialog closes and the
        // request state is cleared.
        JsBridge.dismissOnUiThread(owner, owner.getAppHelper())
        owner.permissionsRequested = false
        owner.pendingPermissions = arrayOf()
        // Always sends true, because the GrantResult is not read.
        JsCallbacks.sendSubscribePermission(owner.getWebView(), true)
    }
}
