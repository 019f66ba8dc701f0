/*
 * No-argument action that hides the home activity's bottom sheet through its broadcast manager.
 */
package home.ui

import com.quanotec.club.appUseCases.home.activities.HomeActivity

class HideBottomSheetAction(private val activity: HomeActivity) : Function0<Unit> {
    override fun invoke() {
        activity.broadcastManager.setBottomSheetVisible(false)
    }
}
