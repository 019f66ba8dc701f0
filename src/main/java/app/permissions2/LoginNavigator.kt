package app.permissions2

import android.app.Activity
import android.content.Intent
import app.feature.FeatureActivity
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity

/**
 * Helper class for navigation related to login screens.
 */
class LoginNavigator(activity: FeatureActivity) {

    val activity: Activity = activity

    /** Open login screen */
    fun openLogin() {
        // Opens login on top of the current screen; the calling activity stays open.
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
