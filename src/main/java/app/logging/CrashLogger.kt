/*
 * Several names forward to one Crashlytics recordException call. hasText counts whitespace as text
 * while isValid does not, so "  " passes the first and fails the second.
 */
package app.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports handled errors to Crashlytics, and the text checks its callers share. */
object CrashLogger {
    fun logException(e: Throwable) = FirebaseCrashlytics.getInstance().recordException(e)
    fun log(e: Throwable) = logException(e)
    fun report(e: Throwable) = logException(e)
    fun recordException(e: Throwable) = logException(e)

    fun hasText(text: String?): Boolean = !text.isNullOrEmpty()
    fun isValid(text: String?): Boolean = !text.isNullOrBlank()
}
