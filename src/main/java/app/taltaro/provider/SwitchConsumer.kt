package app.taltaro.provider

import app.analytics.PixelTracker
import app.onboarding.LoginPresenter
import com.quanotec.club.helperPackages.analytics.onePixel.apis.OnePixelApi
import io.reactivex.functions.Consumer

/**
 * Rx consumer that forwards the emitted value to the wrapped function; the selector tells the call sites apart.
 */
class SwitchConsumer(
    selector: Int,
    fn: (Any?) -> Any?
) : Consumer<Any?> {
    val selector: Int
    val fn: (Any?) -> Any?

    override fun accept(x: Any?) {
        // Every branch passes x to fn unchanged and ignores its result; branches 1 and 2 only read
        // a static field first, so the selector never alters what fn receives.
        when (selector) {
            0 -> {
                fn.invoke(x)
            }
            1 -> {
                val str: String? = LoginPresenter.TAG
                fn.invoke(x)
            }
            2 -> {
                val onePixelApi: OnePixelApi? = PixelTracker.api
                fn.invoke(x)
            }
            else -> {
                fn.invoke(x)
            }
        }
    }

    init {
        this.selector = selector
        this.fn = fn
    }
}
