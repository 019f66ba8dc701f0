package re

/** The last location fix, stored as JSON under "bp_location" by LocationHandler. */
data class CachedLocation(
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val bearing: Float,
    val altitude: Double,
    val accuracy: Float
)
