/*
 * Wraps an optional error callback as an RxJava Consumer; a null callback ignores errors.
 */
package com.quanotec.club.helperPackages.contact

import io.reactivex.functions.Consumer

class ErrorConsumer<T>(private val onError: ((Throwable) -> Unit)?) : Consumer<T>
{
    override fun accept(t: T?) {
        onError?.invoke(t as Throwable)
    }
}
