/*
 * One-callback interface; profileInfo is a LinkedHashMap, so its keys keep insertion order.
 */
package listeners

import com.quanotec.club.helperPackages.managers.user.UserInfoData

/** Told the signed-in user's profile, to pass it on to analytics. */
interface HomeAnalyticsListener {
    fun onProfileUpdated(profileInfo: LinkedHashMap<String, String>, userInfoData: UserInfoData)
}
