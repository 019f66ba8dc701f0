package app.webbridge

import android.view.View

/** Forwards clicks on the dialog's close button to its `crossClickListener`. */
internal class CrossClickListener(val dialog: PermissionDialog) : View.OnClickListener {
    /**
     * crossClickListener is lateinit, so it must be set before the first click.
     */
    override fun onClick(it: View?) {
        dialog.crossClickListener()
    }
}
