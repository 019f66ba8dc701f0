/*
 * A singleton Rx error consumer that records each throwable it receives as a non-fatal exception
 * in Firebase Crashlytics.
 */
package com.quanotec.club.websupport

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.functions.Consumer

object CrashReporter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
