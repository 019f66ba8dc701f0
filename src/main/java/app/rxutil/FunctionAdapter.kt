/*
 * Wraps a Kotlin function as an RxJava Function, which returns its result, and as an
 * OnSuccessListener, which discards it.
 */
package app.rxutil

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Function

class FunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?>, OnSuccessListener<Any?> {
    override fun apply(o: Any): Any? = function.invoke(o)
    override fun onSuccess(result: Any?) { function.invoke(result) }
}
