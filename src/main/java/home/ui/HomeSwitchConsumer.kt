/*
 * Consumer that passes each accepted value to its handler, and kinds 0, 1, 2 and any other value
 * all call it the same way.
 */
package home.ui

import functions.ResultConsumer

class HomeSwitchConsumer(private val kind: Int, private val handler: (Any?) -> Any?) : ResultConsumer {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> handler.invoke(value)
            1 -> handler.invoke(value)
            2 -> handler.invoke(value)
            else -> handler.invoke(value)
        }
    }
}
