package app.webbridge

import androidx.fragment.app.FragmentActivity
import app.feature.FeatureActivity
import app.permissions2.PermissionsManager

class PermissionHelperProvider(private val activity: FragmentActivity) : () -> Any? {
    /**
     * Reuses a FeatureActivity's own manager. Otherwise it builds a new one bound to this
     * activity.
     */
    override fun invoke(): Any? = if (activity is FeatureActivity) {
        (activity as FeatureActivity).permissionsManager
    } else {
        val helper = PermissionsManager()
        helper.activity = activity
        helper
    }
}
