/*
 * The default empty body lets implementers ignore the callback when they don't need it.
 */
package qe

/** Told by LocationHandler when an accepted location fix arrives. */
interface LocationListener {
    fun onFirstLocation() {}
}
