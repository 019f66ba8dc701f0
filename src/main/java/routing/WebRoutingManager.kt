/*
 * Keeps the web routes in one shared map and loads them in two stages: routes already held, or
 * else the stored copy, are handled first, then a fresh copy is requested from the API. The
 * handler and listener classes replace the map as a whole and call back with it. Both callbacks
 * are optional.
 */
package routing

import android.annotation.SuppressLint
import cache.CachedResultHandler
import cache.JsonStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.quanotec.club.helperPackages.managers.routing.WebRoutePath
import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse
import app.network.ApiServices
import app.permissions.ResultConsumer
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import io.reactivex.internal.observers.ConsumerSingleObserver

object WebRoutingManager
{
    // An empty map is the sign that nothing has been loaded yet, which makes loadRoutes try the
    // stored copy.
    var routes = HashMap<String, WebRoutePath>()

    // Uses the routes in memory, or the stored ones when none are loaded yet, then refreshes them from the API
    fun loadRoutes(
        errorCallback: (() -> Unit)?,
        routesCallback: ((HashMap<String, WebRoutePath>) -> Unit)?
    )
    {
        if (routes.isEmpty())
        {
            RoutesResultListener(errorCallback, routesCallback).let { listener ->
                CachedResultHandler(listener).invoke(try {
                    // A read or parse failure is recorded to Crashlytics and passed on as null
                    // instead of being thrown.
                    Gson().fromJson(JsonStore.read(), WebRoutesResponse::class.java)
                } catch (exc: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(exc)
                    null
                })
            }
        }
        else
        {
            // The caller gets the held routes at once, and again when the API refresh succeeds.
            routesCallback?.invoke(routes)
            fetchRoutingFromApi(errorCallback, routesCallback)
        }
    }

    @SuppressLint("CheckResult")
    fun fetchRoutingFromApi(
        errorCallback: (() -> Unit)?,
        routesCallback: ((HashMap<String, WebRoutePath>) -> Unit)?
    )
    {
        // A success goes to RoutesFetchHandler and a failure to ErrorHandler, both after
        // observeOnMain.
        ApiServices.awsRoutingApi.value.getRouting().unwrapRetrofitResponse().observeOnMain()
            .subscribe(
                ConsumerSingleObserver(
                    ResultConsumer(0, RoutesFetchHandler(routesCallback)),
                    ResultConsumer(0, ErrorHandler(errorCallback))
                )
            )
    }
}
