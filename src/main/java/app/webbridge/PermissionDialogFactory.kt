package app.webbridge

import androidx.fragment.app.FragmentActivity

// --- Factory lambdas ---

class PermissionDialogFactory(private val activity: FragmentActivity) : () -> Any? {
    /**
     * Each call builds a new PermissionDialog for the held activity.
     */
    override fun invoke(): Any? = PermissionDialog(activity)
}
