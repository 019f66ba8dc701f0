/*
 * A zero-argument action that does nothing, for callers that require a callback.
 */
package app.permissions2

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
