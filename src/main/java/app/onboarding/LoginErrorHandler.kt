package app.onboarding

class LoginErrorHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // Any error falls back to the login screen without showing the error.
        presenter.view.showLoginScreen()
    }
}
