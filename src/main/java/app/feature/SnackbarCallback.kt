package app.feature

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import web.container.CustomSnackbar

class SnackbarCallback(val activity: FeatureActivity) : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
    /**
     * Sets the light status bar flag while the snackbar is on screen.
     */
    override fun onShown(snackbar: CustomSnackbar) {
        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * xor flips the flag rather than clearing it, so the result depends on the flag's state at
     * dismissal.
     */
    override fun onDismissed(snackbar: CustomSnackbar, event: Int) {
        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility xor
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
