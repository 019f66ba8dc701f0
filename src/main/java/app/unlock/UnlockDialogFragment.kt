/*
 * Wraps the lock prompt in a DialogFragment. onCreateDialog builds a plain Dialog whose content is
 * a ComposeView showing showLockedScreen, and each callback closes that Dialog first. A back press
 * also finishes the host activity, while the Unlock button and a dismiss request both report false
 * through onResult.
 */
package app.unlock

import android.app.Dialog
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

class UnlockDialogFragment(
    val onResult: (Boolean) -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore) without onResult: the host's own
        // lock check shows a new dialog.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())

        val composeView = ComposeView(requireContext()).apply {
            setContent {
                showLockedScreen(
                    dialogVisibility = true,
                    onBackPress = {
                        dialog.dismiss()
                        activity?.finish()
                    },
                    onUnlockClick = {
                        dialog.dismiss()
                        onResult(false)
                    },
                    onDismiss = {
                        dialog.dismiss()
                        onResult(false)
                    }
                )
            }
        }

        dialog.setContentView(composeView)
        // Marks the fragment non-cancelable, so neither back nor an outside touch can cancel the
        // outer Dialog around the Compose one.
        isCancelable = false
        dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }
}
