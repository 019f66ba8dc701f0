package app.webbridge

import androidx.fragment.app.FragmentActivity
import app.feature.PermissionActivity
import app.permissions2.PermissionsManager

class PermissionHelperProvider(private val activity: FragmentActivity) : () -> Any? {
    /**
     * Reuses the screen's own manager, which a PermissionActivity feeds with the results.
     * Otherwise it builds a new one bound to this activity.
     */
    override fun invoke(): Any? = if (activity is PermissionActivity) {
        activity.permissionsManager
    } else {
        val helper = PermissionsManager()
        helper.activity = activity
        helper
    }
}
