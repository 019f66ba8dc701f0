/*
 * Adapts a Kotlin function to an RxJava Consumer; every kind value, 0, 1 or other, just forwards
 * the item.
 */
package app.ekyc

import io.reactivex.functions.Consumer

class FunctionConsumer(private val kind: Int, private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(o: Any?) {
        when (kind) {
            0 -> { function.invoke(o); return }
            1 -> { function.invoke(o); return }
            else -> { function.invoke(o); return }
        }
    }
}
