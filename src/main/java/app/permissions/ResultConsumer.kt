package app.permissions

import io.reactivex.functions.Consumer

// Forwards each received value to the wrapped function.
class ResultConsumer(val kind: Int, val instance: Any) : Consumer<Any?> {
    /**
     * Every kind does the same thing: instance must be a one-argument function. The
     * generic cast is unchecked, so a wrong function type fails only when called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val function = instance as (Any?) -> Unit
                function(t)
            }

            1 -> {
                val function = instance as (Any?) -> Unit
                function(t)
            }

            2 -> {
                val function = instance as (Any?) -> Unit
                function(t)
            }

            else -> {
                val function = instance as (Any?) -> Unit
                function(t)
            }
        }
    }
}
