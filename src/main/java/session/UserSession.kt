/*
 * Keeps the signed-in user in one process-wide slot; update casts the given value to UserInfoData,
 * stores it and returns it.
 */
package session

import com.quanotec.club.helperPackages.managers.user.UserInfoData

/** The signed-in user as customer/verify last returned it (also named UserInfoHolder). */
object UserSession {
    var userInfo: UserInfoData? = null

    fun update(info: Any?): UserInfoData {
        val user = info as UserInfoData
        userInfo = user
        return user
    }
}
