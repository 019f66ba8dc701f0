/*
 * A resolvable failure opens the system dialog, whose answer comes back to the activity's
 * onActivityResult under request code 1150; other failures are only logged.
 */
package pe

import android.app.Activity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import e7.log

/**
 * Location settings not satisfied: shows the system dialog that lets the user turn location on,
 * when the failure can be resolved that way.
 */
class LocationSettingsFailureListener(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (e is ResolvableApiException) {
            try {
                e.startResolutionForResult(activity, REQUEST_CODE_LOCATION_SETTINGS)
            } catch (exp: Exception) {
                exp.log()
            }
        } else {
            e.log()
        }
    }

    companion object {
        const val REQUEST_CODE_LOCATION_SETTINGS = 1150
    }
}
