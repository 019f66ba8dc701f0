/*
 * Declares a single preload call that takes an optional page list and optional handlers, and
 * reports the end through a Boolean callback.
 */
package preload

import app.download.FailureHandler
import app.download.ProgressHandler
import app.download.SuccessHandler

interface PagePreloader
{
	fun preload( pages:ArrayList<Any>?, onSinglePageDone:SuccessHandler?, onError: FailureHandler?, progressListener: ProgressHandler?, done: (Boolean) -> Unit)
}
