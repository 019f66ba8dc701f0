package app.permissions

/**
 * Adapts a Kotlin function to the Rx consumer; here it carries the error side.
 */
class SecondaryDispatchConsumer<T>(val kind: Int, val action: (T) -> Unit) : io.reactivex.functions.Consumer<T> {
    override fun accept(value: T) {
        // Every kind forwards the value to the wrapped function
        when (kind) {
            0 -> action(value)
            1 -> action(value)
            else -> action(value)
        }
    }
}
