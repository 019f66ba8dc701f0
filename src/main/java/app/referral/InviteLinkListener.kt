/*
 * Passes a generated invite link to the share action, or an error message to the optional error
 * callback.
 */
package app.referral

import android.util.Log
import app.webbridge.ReferralLinkErrorCallback
import app.webbridge.ReferralLinkShareAction
import com.appsflyer.share.LinkGenerator

class InviteLinkListener(
    private val onSuccess: ReferralLinkShareAction,
    private val onError: ReferralLinkErrorCallback?
) : LinkGenerator.ResponseListener {
    override fun onResponse(link: String?) {
        if (link != null) {
            Log.d("Invite Link", link)
            // Every newline is removed before sharing, so a link ending in a newline is passed
            // without it.
            onSuccess(if (link.contains("\n")) link.replace("\n","") else link)
        } else {
            onError?.invoke("Empty link generated")
        }
    }

    override fun onResponseError(error: String?) {
         onError?.invoke(error ?: "")
    }
}
