/*
 * The shared flag is set before the request, so the callback already sees it on the first fix;
 * updates arrive on the main looper and use the same lazily built request and callback as
 * continuous tracking.
 */
package pe

import android.annotation.SuppressLint
import android.os.Looper
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler

/**
 * Runs once the location permission is granted: asks for fresh fixes, and the updates stop after
 * the next result (LocationUpdateCallback).
 */
class RequestLocationRunnable : Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        LocationHandler.stopAfterNextUpdate = true
        LocationHandler.fusedClient.requestLocationUpdates(
            LocationHandler.locationRequestLazy.value,
            LocationHandler.locationCallbackLazy.value,
            Looper.getMainLooper()
        )
    }
}
