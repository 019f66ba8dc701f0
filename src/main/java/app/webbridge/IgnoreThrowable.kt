/*
 * Error handler that discards any Throwable passed to it, doing nothing.
 */
package app.webbridge

object IgnoreThrowable : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
