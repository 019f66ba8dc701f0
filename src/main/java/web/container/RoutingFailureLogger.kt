/*
 * Records a non-fatal exception in Crashlytics saying the routing json failed to load.
 */
package web.container

import com.google.firebase.crashlytics.FirebaseCrashlytics

object RoutingFailureLogger : () -> Unit {
    override fun invoke() {
        val throwable = Exception("Failed to get routing json.")
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
