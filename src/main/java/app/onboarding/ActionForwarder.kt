package app.onboarding

import io.reactivex.functions.Consumer

class ActionForwarder(
    val action: (Any?) -> Unit,
) : Consumer<Any?> {
    override fun accept(o: Any?) {
        action.invoke(o)
    }
}
