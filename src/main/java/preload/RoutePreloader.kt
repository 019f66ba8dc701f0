/*
 * Implements the page preloader by packing each call's pages and handlers into a PreloadJob. The
 * job is handed to f_2.c together with the shared scope and callback. Each result is kept in the
 * jobs list.
 */
package preload

import config.PreloadConfig
import data.PageRepository
import app.download.FailureHandler
import app.download.ProgressHandler
import app.download.SuccessHandler
import si.f_2
import si.h0_2
import si.h2_2
import si.w0_2

class RoutePreloader(val config: PreloadConfig, val repository: PageRepository): PagePreloader
{
	init
	{
		aj.f_2()
	}

	// Built from the amount 5 and the MINUTES unit through helper calls.
	val timeoutMillis: Long = ri.a_2.b(e1.b_2.u(5, ri.c_2.MINUTES))
	val jobs:ArrayList<h2_2> = arrayListOf()
	val callback = PreloadCallback( this )
	val scope = h0_2.a(w0_2.b.P( 4) )

	override fun preload( pages: ArrayList<Any>?, successHandler: SuccessHandler?, onError: FailureHandler?, progressHandler: ProgressHandler?, preloadFinished: (Boolean) -> Unit )
	{
		// A new error handler is made for each call, while callback and scope are shared by all
		// calls.
		val errorHandler = PreloadErrorHandler( this )
		val job = PreloadJob( pages, this, preloadFinished, progressHandler, errorHandler, successHandler, onError, null )
		val j = f_2.c( scope, callback, null, job, 2 )

		// Nothing shown here removes entries, so the list grows by one per preload call.
		jobs.add( j )
	}
}
