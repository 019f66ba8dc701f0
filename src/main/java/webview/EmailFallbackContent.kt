/*
 * Composable for a ComposeView that shows a fixed warning sheet when the email app can't be
 * opened, listing alternatives for the user. Its Done action clears the ComposeView with
 * ComposableHolder's empty content, hides the view and gives focus back to the activity's WebView.
 */
package webview

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.appUseCases.webview.WebViewActivity
import app.permissions.PermissionWarningSheet

class EmailFallbackContent(
    private val composeView: ComposeView,
    private val webViewActivity: WebViewActivity,
) {
    @Composable
    operator fun invoke() {
        run {
            // showWarning is always true, so the sheet is dismissed only by replacing the
            // ComposeView's content in onAcceptAction, not by this flag.
            PermissionWarningSheet(
                showWarning = true,
                title = "Unable to open email app",
                subTitle = "It looks like you don’t have an email app set up on your device. To break your FD, you can either:",
                tiles = listOf(
                    "Install an email app (like Gmail or Outlook) and try again",
                    "Please email our support team at support@company.example"
                ),
                ctaText = "Done",
                onAcceptAction = {
                    composeView.setContent(ComposableHolder.content)
                    composeView.visibility = View.GONE
                    webViewActivity.webView?.requestFocus()
                }
            )
        }

    }

}
