package app.coroutine

import app.dispatch.ResultHandle

/**
 * Context element that handles continuations; it is stored under [InterceptorKey.instance].
 */
interface ContextInterceptor : CoroutineContext.Element {
    /**
     * The key that defines *the* context interceptor.
     */
    class InterceptorKey : CoroutineContext.ElementKey<ContextInterceptor> {
        companion object {
            /**
             * One shared key; InterceptorKey keeps default equality, so lookups match only this
             * instance.
             */
            val instance: InterceptorKey = InterceptorKey()
        }
    }

    fun wrapContinuation(continuation: Continuation<*>): ResultHandle

    fun releaseContinuation(continuation: Continuation<*>)
}
