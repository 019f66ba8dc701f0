package app.ekyc

/**
 * Ignores the error value and only calls the two progress methods.
 */
class EKycErrorHandler(private val presenter: EKycPresenter) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        this.presenter.view.hideProgress2()
        this.presenter.view.showProgress("")
    }
}
