package app.permissions

import android.view.View
import app.permissions2.AppUtils
import app.providepermission.ProvidePermissionDialog

/**
 * Action 0 expects a PermissionRationaleDialog and any other value a ProvidePermissionDialog; a
 * mismatched instance throws ClassCastException.
 */
class ActionClickListener(val action: Int, val instance: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val dialog = instance as PermissionRationaleDialog
                dialog.dismiss()
                AppUtils.openAppSettings(dialog.requireContext())
            }

            else -> {
                val dialog = instance as ProvidePermissionDialog
                dialog.providePermissionClickListener.invoke()
            }
        }
    }

}
