/*
 * Casts the item to LoginRequestOtpData and asks the presenter's view to show OTP input for it.
 */
package app.onboarding

import com.quanotec.club.appUseCases.onboarding.models.LoginRequestOtpData

class OtpInputHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val data = o as LoginRequestOtpData
        presenter.view.showOtpInput(data)
    }
}
