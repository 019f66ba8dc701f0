/*
 * Extension callable on any caught Throwable, e.g. caught.log() in a catch block.
 */
package e7

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a handled exception to Crashlytics. */
fun Throwable.log() {
    FirebaseCrashlytics.getInstance().recordException(this)
}
