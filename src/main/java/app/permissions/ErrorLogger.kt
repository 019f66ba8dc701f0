/*
 * Passes each Rx error it receives on to CrashLogger.logException.
 */
package app.permissions

import app.logging.CrashLogger

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        CrashLogger.logException(error)
    }
}
