/*
 * Counterpart of hideToastAfterDelay: sets the same two places to true, and the saved copy lets
 * the toast state come back after state restoration.
 */
package home.ui

import com.quanotec.club.appUseCases.home.activities.HomeActivity

class ShowLatestVersionToastAction(private val activity: HomeActivity) {

    /**
     * Sets toastState to true. The savedStateHandle call is skipped when that handle is null.
     */
    fun run() {
        val broadcastManager = activity.broadcastManager
        broadcastManager.toastState.value = true
        broadcastManager.savedStateHandle?.set("showToast", true)
    }
}
