/*
 * On a referral id update error, hides progress, shows the referral error, logs
 * referral_id_update_failed and sends the Throwable to CrashLogger.
 */
package app.onboarding

import app.analytics.AnalyticsTracker
import app.logging.CrashLogger

class ReferralUpdateErrorHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val e = o as Throwable
        presenter.view.hideProgress()
        presenter.view.showReferralError()
        AnalyticsTracker.logEventNoParams("referral_id_update_failed")
        CrashLogger.report(e)
    }
}
