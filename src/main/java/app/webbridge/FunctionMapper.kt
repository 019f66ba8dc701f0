/*
 * Adapts a Kotlin function to MapFunction, casting each result to String.
 */
package app.webbridge

import app.reactive.MapFunction

internal class FunctionMapper(private val function: Function1<Any?, Any?>) : MapFunction<Any?, String?> {
    override fun apply(it: Any?): String? =
        function(it) as String?
}
