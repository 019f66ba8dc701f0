/*
 * Starts the permission request when the bridge is flagged as requesting. Otherwise it clears the
 * pending list and dismisses on the UI thread.
 */
package app.webbridge

internal class PermissionRequestAction(private val bridge: JsBridge) : () -> Unit {
    override fun invoke() {
        // Requests the pending permissions under request code 2001, and PermissionResultHandler
        // handles the result.
        if (bridge.permissionsRequested) {
            // Adding the subscription to bridge.disposables keeps it alongside the bridge's other
            // subscriptions.
            bridge.disposables.add(
                bridge.getPermissionManager()
                    .requestPermissions(2001, bridge.pendingPermissions, true)
                    .subscribe(PermissionResultHandler(bridge))
            )
        } else {
            bridge.permissionsRequested = false
            bridge.pendingPermissions = arrayOf()
            JsBridge.dismissOnUiThread(bridge, bridge.getAppHelper())
        }
    }
}
