/*
 * Handles an OTP request error: hides progress, ends the process with a toast when the message
 * contains the certificate pinning failure text, and otherwise shows the message with the error
 * icon.
 */
package app.onboarding

import android.widget.Toast
import com.quanotec.club.helperPackages.base.ClubApplication
import kotlin.system.exitProcess
import com.quanotec.club.R

class OtpRequestErrorHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val e = o as Throwable
        presenter.view.hideProgress()
        if (e.message?.contains("Certificate pinning failure") == true) {
            Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
            exitProcess(0)
        }
        presenter.view.hideProgress()
        presenter.view.showError(R.drawable.ic_error, e.message)
    }
}
