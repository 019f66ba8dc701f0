/*
 * Adapts a Kotlin function to an RxJava Consumer; every kind value passes the item unchanged to
 * action.
 */
package app.onboarding

import io.reactivex.functions.Consumer

class ActionConsumer(
    val kind: Int,
    val action: (Any?) -> Unit,
) : Consumer<Any?> {
    override fun accept(o: Any?) {
        when (kind) {
            0 -> action.invoke(o)
            1 -> action.invoke(o)
            else -> action.invoke(o)
        }
    }
}
