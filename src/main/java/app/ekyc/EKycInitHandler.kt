package app.ekyc

import com.quanotec.club.appUseCases.inVoid.models.response.InitEKycModel
import web.container.WebViewHost.WebViewHostHelpers.showError

class EKycInitHandler(private val presenter: EKycPresenter) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Any input other than InitEKycModel throws ClassCastException here.
        val initEKycModel = p1 as InitEKycModel
        if (initEKycModel.isSuccess) {
            // On success the view gets mid and shareCode.
            this.presenter.view.onInitSuccess(initEKycModel.mid, initEKycModel.shareCode)
        } else {
            this.presenter.view.hideProgress2()
            this.presenter.view.showError("")
        }
    }
}
