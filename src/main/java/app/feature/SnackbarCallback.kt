package app.feature

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import web.container.CustomSnackbar

class SnackbarCallback(val activity: FeatureActivity) : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
    /** Whether the light status bar flag was already set before the snackbar showed. */
    private var wasLight = false

    /**
     * Sets the light status bar flag while the snackbar is on screen.
     */
    override fun onShown(snackbar: CustomSnackbar) {
        wasLight = (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0
        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Clears the flag again only when onShown was the one that set it.
     */
    override fun onDismissed(snackbar: CustomSnackbar, event: Int) {
        if (!wasLight) activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
