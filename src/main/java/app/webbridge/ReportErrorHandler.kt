/*
 * Records each received Throwable in Firebase Crashlytics as a non-fatal exception.
 */
package app.webbridge

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object ReportErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
