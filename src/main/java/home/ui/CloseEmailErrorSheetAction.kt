/*
 * A function object that closes a Compose-hosted sheet and can be passed wherever a () -> Unit is
 * expected.
 */
package home.ui

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class CloseEmailErrorSheetAction(private val view: ComposeView, private val activity: HomeActivity) : () -> Unit {
    /**
     * Empties the Compose content and hides the view, then gives focus back to the web view.
     */
    override fun invoke() {
        view.setContent {  }
        view.visibility = View.GONE
        // When webView is null, the focus request is skipped.
        activity.webView?.requestFocus()
    }
}
