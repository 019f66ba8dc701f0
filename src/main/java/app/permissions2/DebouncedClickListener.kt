/*
 * A click listener that runs the action once, then ignores clicks until a posted task re-enables
 * it delayMillis later.
 */
package app.permissions2

import android.os.Handler
import android.view.View

class DebouncedClickListener
(
    private val action:
    Function1<View, Unit>,
    private val delayMillis: Long
) : View.OnClickListener {

    // The no-argument Handler posts the re-enable task to the creating thread's Looper.
    private val handler = Handler()
    private var enabled: Boolean = true

    override fun onClick(v: View) {
        if (enabled) {
            action(v)
            enabled = false
            handler.postDelayed({ enabled = true }, delayMillis)
        }
    }
}
