/*
 * Context with no elements: get finds nothing, fold returns initial unchanged, plus returns the
 * other context as it is, and minusKey returns itself.
 */
package app.coroutine

import java.io.Serializable

/**
 * An empty coroutine context.
 */
object EmptyContext : CoroutineContext, Serializable {
    /**
     * Maps a deserialized copy back to the single object, so identity checks such as ===
     * EmptyContext still hold.
     */
    private fun readResolve(): Any = EmptyContext
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.ElementKey<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.ElementKey<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
    private const val serialVersionUID: Long = 0L
}
