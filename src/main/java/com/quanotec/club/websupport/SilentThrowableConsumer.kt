/*
 * Discards each throwable it receives; supplying it as onError keeps RxJava from raising
 * OnErrorNotImplementedException.
 */
package com.quanotec.club.websupport

import io.reactivex.functions.Consumer

object SilentThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
