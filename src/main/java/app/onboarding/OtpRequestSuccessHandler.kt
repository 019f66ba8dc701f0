/*
 * Stores the reply's uuid on the presenter before calling onOtpRequested, so the field is already
 * set when the view reacts.
 */
package app.onboarding

import com.quanotec.club.appUseCases.onboarding.models.LoginRequestOtpData

class OtpRequestSuccessHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val data = o as LoginRequestOtpData
        presenter.view.hideProgress()
        presenter.uuid = data.uuid
        presenter.view.onOtpRequested(data)
    }
}
