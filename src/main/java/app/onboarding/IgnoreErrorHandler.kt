package app.onboarding

object IgnoreErrorHandler : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // The cast is the only effect; a non-Throwable argument throws ClassCastException.
        val e = o as Throwable
    }
}
