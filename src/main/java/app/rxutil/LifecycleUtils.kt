/*
 * Helpers that tie a subscription to a lifecycle owner and set the threads of a Single.
 */
package app.rxutil

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

// Disposes right away if the owner is already destroyed, otherwise when it gets destroyed
fun withLifecycle(lifecycleOwner: LifecycleOwner, observer: ConsumerSingleObserver<*>) {
    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        observer.dispose()
    } else {
        lifecycleOwner.lifecycle.addObserver(DisposeOnDestroy(observer))
    }
}

/**
 * subscribeOn acts on the upstream subscription wherever it sits in the chain, so the work runs on
 * the io scheduler while results arrive on the main thread.
 */
fun Single<Any?>.observeOnMain(): Single<Any?> =
    this.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
