/*
 * Dispatches a dialog button click by action code. Codes other than 1 do nothing, and for 1 a
 * non-PermissionDialog instance makes the cast throw.
 */
package app.listeners

import android.view.View
import app.webbridge.PermissionDialog

/** Click on a dialog button, chosen by [action]: 1 is the permission dialog's OK button. */
class ClickListener(val action: Int, val instance: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            1 -> (instance as PermissionDialog).onOkClick?.invoke()
        }
    }
}
