package app.permissions2

import android.location.Location

/** True for a fix whose coordinates lie within the valid latitude and longitude ranges. */
fun Location.isValidLocation(): Boolean =
    latitude in -90.0..90.0 && longitude in -180.0..180.0
