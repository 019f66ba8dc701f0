/*
 * Handles a Throwable: a message containing the certificate pinning failure text shows a toast and
 * ends the process, otherwise the message goes to the view.
 */
package app.onboarding

import android.widget.Toast
import com.quanotec.club.helperPackages.base.ClubApplication
import kotlin.system.exitProcess

class GenericErrorHandler(val presenter: LoginPresenter) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val e = o as Throwable
        if (e.message?.contains("Certificate pinning failure") == true) {
            Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
            exitProcess(0)
        }
        presenter.view.showMessage(e.message)
    }
}
