/*
 * Turns an optional no-argument callback into a Throwable handler that ignores the Throwable
 * itself.
 */
package routing

class ErrorHandler(val callback: (() -> Unit)?): (Throwable) -> Unit
{
	override fun invoke(exc: Throwable)
	{
		callback?.invoke()
	}
}
