/*
 * Wraps a function as an RxJava Consumer; each kind branch forwards the received item to action as
 * is.
 */
package app.onboarding

import io.reactivex.functions.Consumer

class ActionForwarder(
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
