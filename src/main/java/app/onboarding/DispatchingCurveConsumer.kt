/*
 * Serves one target two ways: accept casts it to a function and calls it for every kind, while
 * evaluate casts it to CurveParameters and computes a two-piece curve.
 */
package app.onboarding

import app.curve.CurveFunction
import app.curve.CurveParameters
import io.reactivex.functions.Consumer

class DispatchingCurveConsumer(
    val kind: Int,
    val target: Any,
) : Consumer<Any?>, CurveFunction {
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(o)
            1 -> (target as (Any?) -> Unit).invoke(o)
            else -> (target as (Any?) -> Unit).invoke(o)
        }
    }

    // Power curve above the threshold, linear segment below it
    override fun evaluate(x: Double): Double {
        val params = target as CurveParameters
        val scale = params.scale
        // x equal to threshold takes the power branch; e.g. scale 2, offset 1, exponent 2,
        // powerOffset 0 at x 1.5 gives (2*1.5+1)^2 = 16.
        return if (x >= params.threshold) {
            Math.pow(scale * x + params.offset, params.exponent) + params.powerOffset
        } else {
            val linear = params.linearScale * x
            params.linearOffset + linear
        }
    }
}
