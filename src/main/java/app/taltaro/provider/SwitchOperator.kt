/*
 * Holds one payload that is used in two ways. accept treats it as a one-argument function and
 * calls it with the emitted value for every selector, while f treats it as an
 * android.graphics.ColorSpace.Rgb. Which use works depends on what was passed in, and the other
 * use fails its cast.
 */
package app.taltaro.provider

import android.graphics.ColorSpace
import app.onboarding.LoginPresenter
import io.reactivex.functions.Consumer
import q1.j_2

/**
 * Rx consumer backed by a function payload; also applies the opto-electronic transfer function when the payload is an RGB color space.
 */
class SwitchOperator(
    selector: Int,
    payload: Any?
) : Consumer<Any?>, j_2 {
    val selector: Int
    val payload: Any?

    override fun accept(x: Any?) {
        when (selector) {
            0 -> {
                val string: (Any?) -> Any? = payload as (Any?) -> Any?
                (payload as (Any?) -> Any?).invoke(x)
            }
            1 -> {
                val errorFunction: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                val str: String? = LoginPresenter.TAG
                (payload as (Any?) -> Any?).invoke(x)
            }
            2 -> {
                val handler: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                (payload as (Any?) -> Any?).invoke(x)
            }
            else -> {
                val iNavigationController: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                (payload as (Any?) -> Any?).invoke(x)
            }
        }
    }

    /**
     * Runs d through the color space's opto-electronic transfer function via oetf. A payload that
     * is not a ColorSpace.Rgb throws ClassCastException.
     */
    override fun f(d: Double): Double {
        return (payload as ColorSpace.Rgb).oetf.applyAsDouble(d)
    }

    init {
        this.selector = selector
        this.payload = payload
    }
}
