/*
 * Wraps a target as an RxJava Consumer, calling it as a function for every kind, and as a
 * SuccessListener, whose onSuccess casts it to SuccessTarget and only reads its handle's class.
 */
package app.onboarding

import app.tasks.SuccessListener
import app.tasks.SuccessTarget
import io.reactivex.functions.Consumer

class ResultConsumer(
    val kind: Int,
    val target: Any,
) : Consumer<Any?>, SuccessListener {
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(o)
            1 -> (target as (Any?) -> Unit).invoke(o)
            else -> (target as (Any?) -> Unit).invoke(o)
        }
    }

    override fun onSuccess(o: Any?) {
        val task = target as SuccessTarget
        val v = o as Void?
        task.handle.javaClass
    }
}
