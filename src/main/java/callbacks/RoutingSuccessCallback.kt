/*
 * Passes the response to RoutesFetchHandler with a null argument; the cast throws unless the
 * response is a WebRoutesResponse.
 */
package callbacks

import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse
import routing.RoutesFetchHandler

/** Takes the fetched routes in, and stores them, as a routing refresh does. */
class RoutingSuccessCallback : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        RoutesFetchHandler(null).invoke(response as WebRoutesResponse)
    }
}
