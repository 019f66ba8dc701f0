/*
 * Error handler whose invoke ignores the Throwable and returns nothing.
 */
package app.webbridge

object SwallowThrowable : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
