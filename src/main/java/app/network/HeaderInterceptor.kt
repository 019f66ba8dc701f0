/*
 * Rebuilds each outgoing request with fixed headers (JSON content type, platform, client id, app
 * version), device identity from DeviceAuth and the stored lat/lon, then passes it down the chain.
 * An unknown-host failure is tracked as a marketing event and rethrown unchanged.
 */
package app.network

import app.analytics.AnalyticsTracker
import app.device.DeviceAuth
import app.prefs.AppPreferences
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Request

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        try {
            val request: Request = chain.request()
            // header() replaces any value of the same name already on the request rather than
            // adding a second one. A missing location becomes an empty string.
            val newRequestBuilder = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("platform", "0")
                .header("clientid", "YOUR_CLIENT_ID")
                .header("token", DeviceAuth.token)
                .header("installid", DeviceAuth.installId)
                .header("simid", DeviceAuth.simId)
                .header("device", DeviceAuth.device)
                .header("appversion", "151")
                .header("lat", AppPreferences.getString("lat", "") ?: "")
                .header("lon", AppPreferences.getString("lon", "") ?: "")
            return chain.proceed(newRequestBuilder.build())
        } catch (e: UnknownHostException) {
            // Only UnknownHostException is tracked; other exceptions pass through untouched.
            AnalyticsTracker.trackMarketingEvent(
                "no_internets",
                mapOf("marketing_event" to "yes")
            )
            // Rethrowing keeps the caller's normal failure path.
            throw e
        }
    }
}
