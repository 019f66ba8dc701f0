/*
 * Error callback that ignores any Throwable without logging or rethrowing.
 */
package home.ui

object IgnoreErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
