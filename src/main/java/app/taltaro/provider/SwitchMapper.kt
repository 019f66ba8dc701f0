/*
 * Wraps one function for Rx use: accept calls fn with the emitted value for every selector, and
 * apply returns fn's result after a cast that the selector picks. selector and fn are fixed at
 * construction.
 */
package app.taltaro.provider

import app.onboarding.LoginPresenter
import routing.WebRoutingManager as RoutingManager
import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.HashMap

/**
 * Rx consumer and mapper backed by a single function; the selector decides the cast of the mapped result.
 */
class SwitchMapper(
    selector: Int,
    fn: (Any?) -> Any?
) : Consumer<Any?>, Function<Any?, Any?> {
    val selector: Int
    val fn: (Any?) -> Any?

    override fun accept(x: Any?) {
        when (selector) {
            0 -> {
                fn.invoke(x)
            }
            1 -> {
                val str: String? = LoginPresenter.TAG
                fn.invoke(x)
            }
            2 -> {
                val routes: HashMap<String, WebRoutePath>? = RoutingManager.routes
                fn.invoke(x)
            }
            else -> {
                fn.invoke(x)
            }
        }
    }

    /**
     * Selector 0 returns the result unchecked, 1 casts it to Array<String>? and any other value
     * casts it to Map<*, *>?. Null passes both casts, and a result of another type throws
     * ClassCastException.
     */
    override fun apply(t: Any?): Any? {
        return when (selector) {
            0 -> fn.invoke(t)
            1 -> fn.invoke(t) as Array<String>?
            else -> fn.invoke(t) as Map<*, *>?
        }
    }

    init {
        this.selector = selector
        this.fn = fn
    }
}
