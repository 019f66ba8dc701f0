/*
 * Same request as the one-shot runnable, but the flag is cleared first, so an earlier
 * stop-after-next setting cannot end continuous tracking after one fix; callbacks run on the main
 * looper.
 */
package pe

import android.annotation.SuppressLint
import android.os.Looper
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler

/** Runs once the location permission is granted: keeps receiving location updates. */
class StartTrackingRunnable : Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        LocationHandler.stopAfterNextUpdate = false
        LocationHandler.fusedClient.requestLocationUpdates(
            LocationHandler.locationRequestLazy.value,
            LocationHandler.locationCallbackLazy.value,
            Looper.getMainLooper()
        )
    }
}
