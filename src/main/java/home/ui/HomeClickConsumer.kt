/*
 * Adapts one handler to both the consumer and the predicate interfaces, and every kind calls the
 * handler the same way.
 */
package home.ui

import functions.ResultConsumer
import functions.ResultPredicate

class HomeClickConsumer(private val kind: Int, private val handler: (Any?) -> Any?) : ResultConsumer, ResultPredicate {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> handler.invoke(value)
            else -> handler.invoke(value)
        }
    }

    override fun test(value: Any?): Boolean {
        // The handler must return a Boolean here, and any other result, including null, makes the
        // cast throw.
        return handler.invoke(value) as Boolean
    }
}
