package app.onboarding

object IgnoreErrorHandler : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // The error is dropped.
    }
}
