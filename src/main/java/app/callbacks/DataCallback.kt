/*
 * One-method callback, generic in the payload type, so each call site fixes T.
 */
package app.callbacks

/** Receives the data of a successful answer. */
interface DataCallback<T> {
    fun onData(response: T)
}
