/*
 * Composable callable object for Home's ComposeView: collecting both StateFlows subscribes the
 * composition, so a change in either one recomposes and re-renders the overlay and the loader.
 */
package home.ui

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class HomeOverlayContent(
    private val activity: HomeActivity
) {

    @Composable
    operator fun invoke() {
        // Both flows are read on each recomposition, so the overlay and loader always receive
        // their current values.
        val showBottomSheet =
            activity.broadcastManager.bottomSheetVisible.collectAsState()

        val showToast =
            activity.broadcastManager.toastFlow.collectAsState()
        // Logged on every recomposition.
        Log.d("initComposeView", "Recomposing Compose View - showBottomSheet: ${showBottomSheet.value}, showToast: ${showToast.value}")

        // renderOverlay and renderLoaderContent get plain Booleans read from the collected states,
        // so they need no flow of their own.
        activity.renderOverlay(showBottomSheet.value)
        activity.renderLoaderContent(showToast.value)
    }
}
