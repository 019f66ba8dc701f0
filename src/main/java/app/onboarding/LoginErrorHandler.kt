package app.onboarding

class LoginErrorHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // Any error goes on to Home without showing the error.
        presenter.view.openHome()
    }
}
