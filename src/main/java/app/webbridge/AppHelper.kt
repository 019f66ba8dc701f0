/*
 * Ties the bridge's loader and permission dialog to one activity. show and dismiss drive the
 * loader only when the activity is a WebViewHost, and do nothing otherwise. The dialog is built on
 * first use and reused, and it gets fresh listeners and rows each time it is shown.
 */
package app.webbridge

import androidx.fragment.app.FragmentActivity
import web.container.WebViewHost

/**
 * The bridge's screen helpers: the host's loader, and the permission dialog whose close and OK
 * buttons answer the page's permission request.
 */
class AppHelper(private val activity: FragmentActivity, private val bridge: JsBridge) {
    /**
     * Lazy, so dismiss can check whether a dialog was ever built instead of creating one just to
     * close it.
     */
    private val permissionDialog = lazy { PermissionDialogFactory(activity)() as PermissionDialog }

    fun show() {
        (activity as? WebViewHost)?.showProgress("")
    }

    /** Hides the loader and the permission dialog, if it is up. */
    fun dismiss() {
        (activity as? WebViewHost)?.hideProgress()
        if (permissionDialog.isInitialized()) {
            permissionDialog.value.dismiss()
        }
    }

    /** Lists what the permissions are used for (names to show) and waits for close or OK. */
    fun showPermissionDialog(permissions: List<String>) {
        val dialog = permissionDialog.value
        dialog.crossClickListener = PermissionGrantHandler(bridge)
        dialog.onOkClick = PermissionRequestAction(bridge)
        dialog.adapter.items = ArrayList<Any?>(permissions)
        dialog.adapter.notifyDataSetChanged()
        dialog.show()
    }
}
