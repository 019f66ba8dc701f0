package callbacks

/** Handled as a failed config fetch: reported, or the app shuts down on a pinning failure. */
class RoutingErrorCallback : (Throwable) -> Unit by ConfigErrorCallback()
