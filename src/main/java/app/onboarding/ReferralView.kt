/*
 * Referral screen contract: shows a result message with its success flag.
 */
package app.onboarding

import web.container.WebViewHost

interface ReferralView : WebViewHost {
    fun showReferralResult(message: String, isSuccess: Boolean)
}
