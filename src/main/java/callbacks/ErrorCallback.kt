/*
 * onFailure receives no details, so there is nothing to report.
 */
package callbacks

import app.network.FailureCallback

/** A failed campaign fetch changes nothing: no campaign key is stored. */
class ErrorCallback : FailureCallback<Any?> {
    override fun onFailure() {}
}
