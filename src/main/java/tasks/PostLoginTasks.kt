package tasks

import com.quanotec.club.helperPackages.base.ClubApplication
import listeners.HomeAnalyticsListener
import session.UserSession

/** Once the user is loaded: the screen in front that takes profile updates gets the user's profile. */
object PostLoginTasks {
    fun run() {
        val user = UserSession.userInfo ?: return
        val profile = linkedMapOf("Name" to user.name, "Identity" to user.customerId, "Phone" to user.mobileNumber)
        (ClubApplication.ActivityTracker.currentActivity() as? HomeAnalyticsListener)?.onProfileUpdated(profile, user)
    }
}
