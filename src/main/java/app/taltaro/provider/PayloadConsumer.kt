package app.taltaro.provider

import io.reactivex.functions.Consumer

/**
 * Rx consumer whose payload is the function that receives the emitted value.
 */
class PayloadConsumer(
    selector: Int,
    payload: Any?
) : Consumer<Any?> {
    val selector: Int
    val payload: Any?

    override fun accept(x: Any?) {
        // Every branch calls payload as a one-argument function with x. A null payload fails the
        // non-null cast, and a non-function payload throws ClassCastException.
        when (selector) {
            0 -> {
                (payload as (Any?) -> Any?).invoke(x)
            }
            1 -> {
                (payload as (Any?) -> Any?).invoke(x)
            }
            2 -> {
                (payload as (Any?) -> Any?).invoke(x)
            }
            3 -> {
                (payload as (Any?) -> Any?).invoke(x)
            }
            else -> {
                (payload as (Any?) -> Any?).invoke(x)
            }
        }
    }

    init {
        this.selector = selector
        this.payload = payload
    }
}
