package app.taltaro.provider

import android.app.Activity
import app.onboarding.LoginPresenter
import routing.WebRoutingManager as RoutingManager
import com.quanotec.club.helperPackages.camera.CameraActivity
import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import io.reactivex.functions.Consumer
import java.util.HashMap

/**
 * Rx consumer whose payload is the function that receives the emitted value.
 */
class PayloadConsumer(
    selector: Int,
    payload: Any?
) : Consumer<Any?> {
    val selector: Int
    val payload: Any?

    override fun accept(x: Any?) {
        // Every branch calls payload as a one-argument function with x. A null payload passes the
        // nullable cast but fails the non-null one, and a non-function payload throws
        // ClassCastException.
        when (selector) {
            0 -> {
                val statusChecker: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                (payload as (Any?) -> Any?).invoke(x)
            }
            1 -> {
                val o: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                val str: String? = LoginPresenter.TAG
                (payload as (Any?) -> Any?).invoke(x)
            }
            2 -> {
                val function: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                val activity: Activity? = CameraActivity.fromActivity
                (payload as (Any?) -> Any?).invoke(x)
            }
            3 -> {
                val handler: (Any?) -> Any? = payload as (Any?) -> Any?
                val routes: HashMap<String, WebRoutePath>? = RoutingManager.routes
                // Selector 3 casts once to the non-null type, so a null payload fails on that
                // cast.
                handler.invoke(x)
            }
            else -> {
                val arr: ((Any?) -> Any?)? = payload as ((Any?) -> Any?)?
                (payload as (Any?) -> Any?).invoke(x)
            }
        }
    }

    init {
        this.selector = selector
        this.payload = payload
    }
}
