/*
 * Casts the init response to InitEKycModel; on success it passes the mid and share code to the
 * view, otherwise it hides the loader and shows an empty error.
 */
package app.ekyc

import com.quanotec.club.appUseCases.inVoid.models.response.InitEKycModel
import web.container.WebViewHost.WebViewHostHelpers.showError

class EKycInitHandler(private val presenter: EKycPresenter) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        val initEKycModel = response as InitEKycModel
        if (initEKycModel.isSuccess) {
            this.presenter.view.onInitSuccess(initEKycModel.mid, initEKycModel.shareCode)
        } else {
            this.presenter.view.hideProgress2()
            this.presenter.view.showError("")
        }
    }
}
