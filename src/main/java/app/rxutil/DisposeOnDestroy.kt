/*
 * Lifecycle observer that disposes one Rx subscription when its owner reaches ON_DESTROY, so no
 * callback runs for a destroyed screen.
 */
package app.rxutil

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import io.reactivex.internal.observers.ConsumerSingleObserver

class DisposeOnDestroy(observer: ConsumerSingleObserver<*>) : LifecycleObserver {
    private val disposable: Disposable = observer

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dispose() {
        disposable.dispose()
    }
}
