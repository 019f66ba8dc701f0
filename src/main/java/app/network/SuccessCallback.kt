package app.network

/**
 * A single callback that receives a value of type T on success.
 */
interface SuccessCallback<T> {
    fun onSuccess(response: T)
}
