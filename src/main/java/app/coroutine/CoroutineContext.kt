package app.coroutine

interface CoroutineContext {
    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    interface ElementKey<E : Element>

    /**
     * Represents a context element in [CoroutineContext].
     * Implements [CoroutineContext] itself and acts as the context that consists of a single element.
     */
    interface Element : CoroutineContext {
        /**
         * Key of this element.
         */
        val key: ElementKey<*>

        /**
         * Shared implementations of [get] and [minusKey] for a single element.
         */
        object ElementDefaults {
            fun <E : Element> getElement(element: Element, key: ElementKey<E>): E? {
                // The unchecked cast relies on a key typed E being used only by elements of type
                // E.
                @Suppress("UNCHECKED_CAST")
                return if (element.key == key) element as E else null
            }

            fun minusElementKey(element: Element, key: ElementKey<*>): CoroutineContext {
                // Removing the only key leaves EmptyContext, which combine tests by identity.
                return if (element.key == key) EmptyContext else element
            }
        }
    }

    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    operator fun <E : Element> get(key: ElementKey<E>): E?
    /**
     * Accumulates [initial] with each element of this context using [operation].
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R
    /**
     * Returns a context containing elements from this context and elements from other [context].
     */
    fun plus(context: CoroutineContext): CoroutineContext
    /**
     * Returns a context containing elements from this context, but without the element with the given [key].
     */
    fun minusKey(key: ElementKey<*>): CoroutineContext

    /**
     * Implementation of [plus].
     */
    object ContextPlus {
        /**
         * Adds the elements of [context] to [current], replacing elements with the same key;
         * a [ContextInterceptor] is always moved to the end.
         */
        fun combine(current: CoroutineContext, context: CoroutineContext): CoroutineContext =
            if (context !== EmptyContext) {
                // Adds the elements one by one; each first removes any element with the same key
                // from the result so far.
                context.fold(current) { acc, element ->
                    val remaining = acc.minusKey(element.key)
                    // Nothing else is left, so the element stands alone without a wrapper.
                    if (remaining === EmptyContext) {
                        element
                    } else {
                        // The interceptor is taken out and added back last, so it always ends the
                        // chain.
                        val interceptor = remaining[ContextInterceptor.InterceptorKey.instance]
                        if (interceptor == null) {
                            CombinedContext(remaining, element)
                        } else {
                            val left = remaining.minusKey(ContextInterceptor.InterceptorKey.instance)
                            if (left === EmptyContext) {
                                // Only the interceptor was left, so the new element goes in front
                                // of it.
                                CombinedContext(element, interceptor)
                            } else {
                                // E.g. [A, I] plus B gives [[A, B], I].
                                CombinedContext(CombinedContext(left, element), interceptor)
                            }
                        }
                    }
                }
            } else {
                // Adding EmptyContext returns current unchanged.
                current
            }
    }
}
