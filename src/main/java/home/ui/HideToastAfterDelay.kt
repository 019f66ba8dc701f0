/*
 * Suspends, so it must run in a coroutine; if that coroutine is cancelled during the delay, the
 * toast stays shown.
 */
package home.ui

import com.quanotec.club.appUseCases.home.activities.HomeActivity
import kotlinx.coroutines.delay

suspend fun HomeActivity.hideToastAfterDelay() {
    // After one second the toast flag goes false, which hides the loader content.
    delay(1000)
    broadcastManager.toastState.value = false
    broadcastManager.savedStateHandle?.set("showToast", false)
}
