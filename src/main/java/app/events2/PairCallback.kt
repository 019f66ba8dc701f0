/*
 * Callback that receives two string values in one deliver call.
 */
package app.events2

interface PairCallback {
    fun deliver(first: String, second: String)
}
