/*
 * Adapts a Runnable into an Observable source. Each subscription runs it once and emits no item or
 * completion. An exception it throws reaches the subscriber as onError.
 */
package com.quanotec.club.websupport

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class RunnableOnSubscribe(
    private val runnable: Runnable
) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        runnable.run()
    }
}
