/*
 * Receives fused location updates and pushes them into LocationHandler. For each non-empty result,
 * it offers the last fix. An accepted fix becomes LocationHandler.lastLocation, is saved and
 * notifies the listener. When stopAfterNextUpdate is set, the flag is reset, updates for the
 * shared callback are removed and pending saves are cleared.
 */
package com.quanotec.club.helperPackages.utils.location.handlers

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import e7.log
import app.permissions2.isValidLocation

class LocationUpdateCallback : LocationCallback() {

    override fun onLocationResult(result: LocationResult) {
        val lastLocation = result.lastLocation

        if (result.locations.size > 0) {
            lastLocation?.apply {
                // Only fixes that pass isValidLocation with non-zero latitude and longitude are
                // accepted; others leave lastLocation unchanged.
                if (this.isValidLocation() && this.longitude != 0.0 && this.latitude != 0.0){
                    LocationHandler.lastLocation = this

                    LocationHandler.saveLocation(this)

                    LocationHandler.locationListener?.onFirstLocation()
                }
            }

            // stop the updates after this result when requested
            if (LocationHandler.stopAfterNextUpdate) {
                // Reset first, so the flag applies to a single result only.
                LocationHandler.stopAfterNextUpdate = false

                try {
                    LocationHandler.fusedClient.removeLocationUpdates(
                        LocationHandler.locationCallbackLazy.value
                    )
                } catch (e: Exception) {
                    e.log()
                }

                // This can also cancel the save that saveLocation just started for this fix, if it
                // has not run yet.
                LocationHandler.disposables.clear()
            }
        }
    }
}
