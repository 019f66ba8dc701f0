/*
 * Receives the outcome of reading the stored routes. With no data it falls back to an API fetch
 * that reports to both callbacks. With data it adopts the stored map, reports it, then refreshes
 * from the API without reporting.
 */
package routing

import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse
import listener.DataListener
import source.SourceType

class RoutesResultListener(
	val errorCallback: (() -> Unit)?,
	val routesCallback: ((HashMap<String, WebRoutePath>) -> Unit)?
): DataListener<WebRoutesResponse>
{
	override fun onNoData(type: SourceType)
	{
		WebRoutingManager.fetchRoutingFromApi(errorCallback, routesCallback)
	}

	override fun onData(data: WebRoutesResponse, type: SourceType)
	{
		// A stored response without a map leaves the in-memory routes as they were, and those are
		// what gets reported.
		if (data.routesMap != null)
		{
			WebRoutingManager.routes = data.routesMap!!
		}

		routesCallback?.invoke(WebRoutingManager.routes)

		// Refresh the routes from the API without callbacks
		WebRoutingManager.fetchRoutingFromApi(null, null)
	}
}
