/*
 * Renders a warning sheet saying no email app could be opened and offering two ways forward.
 * showWarning is fixed to true, so the sheet is visible whenever invoke() is composed. The view
 * and activity are held only to build the sheet's accept action.
 */
package home.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import app.permissions.PermissionWarningSheet

class EmailErrorDialogContent(
    private val view: ComposeView,
    private val activity: HomeActivity
) {

    @Composable
    operator fun invoke() {
        // Done runs CloseEmailErrorSheetAction, which blanks and hides this ComposeView and
        // refocuses the web view.
        PermissionWarningSheet(
            showWarning = true,
            title = "Unable to open email app",
            subTitle = "It looks like you don’t have an email app set up on your device. To break your FD, you can either:",
            tiles = listOf(
                "Install an email app (like Gmail or Outlook) and try again",
                "Please email our support team at support@helpdesk.example"
            ),
            ctaText = "Done",
            onAcceptAction = CloseEmailErrorSheetAction(view, activity)
        )
    }
}
