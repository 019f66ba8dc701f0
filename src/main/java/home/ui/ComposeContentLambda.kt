package home.ui

import android.util.Log
import androidx.compose.foundation.b0_2
import androidx.compose.runtime.Composer
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class ComposeContentLambda(
    private val activity: HomeActivity
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 0xB == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Both flows are read on each recomposition, so the overlay and loader always receive
            // their current values.
            val showBottomSheet =
                b0_2.p(
                    activity.broadcastManager.bottomSheetVisible,
                    composer,
                )

            val showToast =
                b0_2.p(
                    activity.broadcastManager.toastFlow,
                    composer,
                )
            // Logged on every recomposition.
            Log.d("initComposeView", "Recomposing Compose View - showBottomSheet: ${showBottomSheet.value}, showToast: ${showToast.value}")

            HomeActivity.renderOverlay(activity, showBottomSheet.value, composer, 64)
            HomeActivity.renderLoaderContent(activity, showToast.value, composer, 64)
        }
    }
}
