/*
 * Takes an SmsResult, hides progress, and fills the OTP only when reading succeeded; otherwise the
 * field stays untouched.
 */
package app.onboarding

import app.otp.SmsResult

class OtpReadHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val result = o as SmsResult
        val view = presenter.view
        view.hideProgress()
        if (result.success) {
            view.fillOtp(result.otp)
        }
    }
}
