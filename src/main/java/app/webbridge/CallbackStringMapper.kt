/*
 * Adapts a Kotlin function into an RxJava Function that returns strings.
 */
package app.webbridge

import io.reactivex.functions.Function

class CallbackStringMapper(private val transform: (Any?) -> String) :
    Function<Any, String> {
    override fun apply(t: Any?): String = transform(t)
}
