/*
 * Composable for WebViewActivity that shows the upgrade bottom sheet while the presenter's
 * bottomSheetVisible state is true. When the sheet reports ReloadState.True, it restarts the app
 * at HomeActivity in a new task with upgrade extras and closes this task's activities. The sheet's
 * callbacks always hide it again through the presenter.
 */
package webview

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity
import app.onboarding.compose.ReloadState
import app.onboarding.compose.UpgradeBottomSheet

class WebViewContent(
    private val webViewActivity: WebViewActivity,
) {
    @Composable
    operator fun invoke() {
        run {
            val showBottomSheet =
                webViewActivity.webViewPresenter.bottomSheetVisible.collectAsState()
            val reloadWebView = remember { mutableStateOf(false) }
            UpgradeBottomSheet(showBottomSheet.value, {
                if (it == ReloadState.True) {
                    val intent =
                        Intent(webViewActivity, HomeActivity::class.java).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            putExtra(
                                "reason",
                                "Upgrade"
                            )
                            putExtra("action", "ShowToast")
                            // isClubPage is set in onPageFinished and is false when the last page
                            // was on the portal host.
                            putExtra("tp_club_page", webViewActivity.isClubPage)
                        }
                    webViewActivity.startActivity(intent)
                    webViewActivity.finishAffinity()
                    reloadWebView.value = false
                }
                webViewActivity.webViewPresenter.setBottomSheetVisible(false)
            }) { webViewActivity.webViewPresenter.setBottomSheetVisible(false) }
        }
    }
}
