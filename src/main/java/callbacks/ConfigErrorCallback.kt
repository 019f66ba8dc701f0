/*
 * Looks for the pinning-failure phrase in the error's message. Any other error, or one with no
 * message, is only recorded.
 */
package callbacks

import android.widget.Toast
import app.logging.CrashLogger
import com.quanotec.club.helperPackages.base.ClubApplication
import kotlin.system.exitProcess

/**
 * A failed start-up fetch is only reported, and the app goes on without it. A pinning failure
 * means the connection is being intercepted, so the app shuts down.
 */
class ConfigErrorCallback : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (e.message?.contains("Certificate pinning failure") == true) {
            Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
            // exitProcess never returns, so a pinning failure is never recorded.
            exitProcess(0)
        }
        CrashLogger.recordException(e)
    }
}
