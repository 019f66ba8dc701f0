/*
 * Reacts to the result of the upgrade prompt. On ReloadState.True it logs an analytics event and
 * restarts HomeActivity in a fresh task. For every result it hides the bottom sheet and makes the
 * constrqint view visible.
 */
package home.ui

import android.content.Intent
import android.view.View
import app.analytics.AnalyticsTracker
import app.onboarding.compose.ReloadState
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import util.AppState

class UpgradeResultHandler(private val activity: HomeActivity) : (Any?) -> Unit {
    override fun invoke(event: Any?) {

        // The event must be a ReloadState, or this cast throws.
        if (event as ReloadState == ReloadState.True) {
            val value = AppState.jsBundleVersion
            if (value != null) {
                val reservedParams = mapOf(
                    "current_Version" to value
                )
                AnalyticsTracker.trackMarketingEvent("wealth_Auto_cache_Modal_click", reservedParams)
            }
            val intent = Intent(activity, HomeActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK discards the existing task, so the new
                // HomeActivity replaces the current one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(activity.reasonExtra, "Upgrade")
                putExtra(activity.actionExtra, "ShowToast")
                // Carries whether the last finished page was outside tpClubUrl, as set by
                // HomeWebViewClient.
                putExtra("tp_club_page", activity.reloadOnUpgrade)
            }
            activity.startActivity(intent)
        }

        activity.broadcastManager.setBottomSheetVisible(false)
        activity.binding.constrqint.visibility = View.VISIBLE

    }
}
