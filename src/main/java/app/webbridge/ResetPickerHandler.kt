package app.webbridge

import app.permissions2.GrantResult
import app.webbridge2.JsCallbacks

/** Handles the permission result, resets the requested permission state and notifies the page. */
internal class ResetPickerHandler(private val owner: JsBridge) : (GrantResult) -> Unit {
    override fun invoke(it: GrantResult) {
        // The GrantResult is not read; the outcome comes from owner.pendingPermissions(). The
        // state is cleared after it is handled.
        owner.handlePermissionResult(owner.pendingPermissions())
        owner.backButtonSubscribed = false
        owner.permissionsRequested = arrayOfNulls<String>(0)
        JsCallbacks.sendSubscribePermission(owner.getWebView(), true)
    }
}
