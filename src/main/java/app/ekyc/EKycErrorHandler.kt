package app.ekyc

import web.container.WebViewHost.WebViewHostHelpers.showError

/**
 * Ignores the error value: hides the loader and shows the error view.
 */
class EKycErrorHandler(private val presenter: EKycPresenter) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        this.presenter.view.hideProgress2()
        this.presenter.view.showError("")
    }
}
