/*
 * Adapts a Kotlin lambda to RxJava's Consumer, so it can serve as a subscribe success callback.
 */
package com.quanotec.club.helperPackages.contact

import io.reactivex.functions.Consumer

/**
 * Hands the loaded value to the success callback; the pair of ErrorConsumer.
 */
class SuccessConsumer<T>(private val onSuccess: (T) -> Unit) : Consumer<T>
{
    override fun accept(t: T) {
        onSuccess(t)
    }
}
