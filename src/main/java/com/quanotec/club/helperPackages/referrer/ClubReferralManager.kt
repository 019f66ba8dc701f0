/*
 * Builds an AppsFlyer invite link for the signed-in user and reports failures to a callback as
 * text. shareReferralLink reads UserSession.userInfo first; when there is no user, it reports an
 * error and returns without building a link. The link carries the chosen channel, the user's
 * customerId as referrer, and the given id under three parameter keys. Its result goes to an
 * InviteLinkListener that wraps the share action and the error callback.
 */
package com.quanotec.club.helperPackages.referrer

import androidx.fragment.app.FragmentActivity
import app.referral.InviteLinkListener
import com.appsflyer.share.ShareInviteHelper
import com.google.gson.reflect.TypeToken
import e7.log
import app.webbridge.ReferralLinkErrorCallback
import app.webbridge.ReferralLinkShareAction
import session.UserSession

object ClubReferralManager {
    @JvmField
    val sharingChannels = arrayOf("whatsapp", "otherapp").toList()
    private val jsonType = object : TypeToken<Map<String, Any>>() {}.type

    fun shareReferralLink(
        activity: FragmentActivity,
        sharingChannel: String,
        id: String,
        action: ReferralLinkShareAction,
        callback: ReferralLinkErrorCallback
    ) {
        try {
            val userInfo = UserSession.userInfo ?: kotlin.run {
                return callback.invoke("no user info found!!!.")
            }

            ShareInviteHelper.generateInviteUrl(activity).apply {
                // set the sharing channel the link is generated for
                setChannel(sharingChannel)
                // set the customer ID of the referring user
                setReferrerCustomerId(userInfo.customerId)

                // The same id is sent under three separate parameter keys.
                addParameter("userNumber", id)
                addParameter("deep_link_sub2", id)
                addParameter("af_sub1", id)

                // generate the invite link and handle the callback result
                generateLink(activity, InviteLinkListener(action, callback))
            }
        } catch (exp: Exception) {
            exp.log()
            // Any exception from the user lookup or from link generation is logged and passed to
            // the callback; a null message becomes Unknown error.
            callback.invoke(exp.message ?: "Unknown error")
        }
    }

}
