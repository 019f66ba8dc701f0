/*
 * Takes a referral link and routes it by the options given at construction. packageName only
 * decides whether a missing-app toast may appear. shareMessage is prefixed to the shared text.
 */
package app.webbridge

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.permissions2.AppUtils
import app.webbridge2.JsCallbacks
import sharemodel.ShareData
import apps.ShareType

// --- Referral Share Action ---

class ReferralLinkShareAction(
    private val linkOnly: Boolean?,
    private val bridge: JsBridge,
    private val packageName: String?,
    private val activity: FragmentActivity,
    private val shareMessage: String?
) : (String) -> Unit {
    /**
     * With linkOnly, hands the link to the page's JavaScript. Otherwise it shares text and reports
     * whether sharing succeeded.
     */
    override fun invoke(link: String) {
        // Only an explicit true counts, so a null linkOnly falls through to sharing.
        if (linkOnly == true) {
            JsCallbacks.evaluateScript(
                bridge.getWebView(),
                "javascript: callbackAppsflyerReferralLink('${link.escapeForJs()}')"
            )
        } else {
            val shared: Boolean
            // A null packageName is compared as an empty string and takes the general branch.
            if ((packageName ?: "") == "whatsapp") {
                // The toast only warns: the share below still runs whether or not the app is
                // installed.
                if (!AppUtils.isPackageInstalled(activity, "com.whatsapp")) {
                    activity.runOnUiThread(Runnable {
                        Toast.makeText(activity, "Whatsapp is not installed on the device", Toast.LENGTH_SHORT).show()
                    })
                }
                // The text is message, space, link, so with a null message and the link abc it is
                // a single space followed by abc.
                shared = bridge.getShareManager().share(
                    ShareData(
                        ShareType.Text,
                        (shareMessage ?: "") + " " + link
                    ))
            } else {
                shared = bridge.getShareManager().share(
                    ShareData(
                        ShareType.Text,
                        (shareMessage ?: "") + " " + link
                    ))
            }
            JsCallbacks.sendAppsflyerReferral(bridge.getWebView(), shared)
        }
    }

    // Keeps the value intact inside a single-quoted JavaScript string literal.
    private fun String.escapeForJs(): String = replace("\\", "\\\\").replace("'", "\\'")
}
