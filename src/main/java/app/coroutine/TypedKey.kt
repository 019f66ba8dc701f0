package app.coroutine

/**
 * Context key derived from a base key. [topKey] is the key at the root of the chain of base keys,
 * [safeCast] turns an element into an [E].
 */
abstract class TypedKey<B : CoroutineContext.Element, E : B>(baseKey: CoroutineContext.ElementKey<B>, val safeCast: (CoroutineContext.Element) -> E) : CoroutineContext.ElementKey<E> {
    val topKey: CoroutineContext.ElementKey<*>
    init{
        // Follows nested TypedKeys to the root, e.g. C over B over A gives A.
        this.topKey = (baseKey as? TypedKey<*, *>)?.topKey ?: baseKey
    }
}
