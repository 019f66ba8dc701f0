/*
 * Handles a routes response from the API. When it carries a map, that map replaces the shared
 * in-memory routes and the whole response is written through JsonStore. Write failures are only
 * recorded to Crashlytics.
 */
package routing

import cache.JsonStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse
import java.io.IOException

class RoutesFetchHandler(val callback: ((HashMap<String, WebRoutePath>) -> Unit)?): (WebRoutesResponse) -> Unit
{
	override fun invoke(response: WebRoutesResponse)
	{
		if (response.routesMap != null)
		{
			WebRoutingManager.routes = response.routesMap!!

			val type = object : TypeToken<WebRoutesResponse>() {}.type
			try
			{
				JsonStore.write(response, type)
			}
			catch (exc: IOException)
			{
				FirebaseCrashlytics.getInstance().recordException(exc)
			}
		}

		// Runs even when routesMap is null, in which case the callback gets the routes that were
		// already held.
		callback?.invoke(WebRoutingManager.routes)
	}
}
