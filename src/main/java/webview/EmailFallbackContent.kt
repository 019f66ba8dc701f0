package webview

import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.appUseCases.webview.WebViewActivity
import app.permissions.PermissionWarningSheet

/**
 * Sheet shown when no email app can take the request. It lists what the user can do instead.
 */
class EmailFallbackContent(
    private val composeView: ComposeView,
    private val webViewActivity: WebViewActivity,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            // Done swaps in the empty composable and hides the view, which removes the sheet. It
            // then gives focus back to the web view.
            PermissionWarningSheet.getShowWarningSheet(
                boolean = true,
                title = "Unable to open email app",
                description = "It looks like you don’t have an email app set up on your device. To break your FD, you can either:",
                points = listOf(
                    "Install an email app (like Gmail or Outlook) and try again",
                    "Please email our support team at support@company.example"
                ),
                highlightText = "Done",
                onHighlightClick = {
                    composeView.setContent(ComposableHolder.content)
                    composeView.visibility = View.GONE
                    webViewActivity.webView?.requestFocus()
                }, composer, 0x00006db6
            )
        } else {
            composer.skipToGroupEnd()
        }

    }

}
