package app.network

/**
 * A single no-argument failure hook. Its method does not use T.
 */
interface FailureCallback<T> {
    fun onFailure()
}
