/*
 * Base for an element that is itself a one-element context: fold calls the operation once with
 * this element, and get and minusKey match only its own key.
 */
package app.coroutine

abstract class AbstractContextElement(final override val key: CoroutineContext.ElementKey<*>) : CoroutineContext.Element {
    final override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = operation.invoke(initial, this)
    /**
     * Joining goes through ContextPlus.combine, which keeps any ContextInterceptor at the end.
     */
    final override fun plus(context: CoroutineContext): CoroutineContext = CoroutineContext.ContextPlus.combine(this, context)
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.ElementKey<E>): E? = CoroutineContext.Element.ElementDefaults.getElement(this, key)
    override fun minusKey(key: CoroutineContext.ElementKey<*>): CoroutineContext = CoroutineContext.Element.ElementDefaults.minusElementKey(this, key)
}
