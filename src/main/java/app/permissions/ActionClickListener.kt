package app.permissions

import android.view.View
import app.permissions2.AppUtils
import app.providepermission.ProvidePermissionDialog

/**
 * Kind 0 expects a PermissionRationaleDialog and any other kind a ProvidePermissionDialog; a
 * mismatched instance throws ClassCastException.
 */
class ActionClickListener(val kind: Int, val instance: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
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
