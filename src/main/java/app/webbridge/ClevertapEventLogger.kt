/*
 * Logs the event name, then sends it to AnalyticsTracker.trackMarketingEvent. A JSON payload is
 * first reparsed by Gson from its text into a HashMap, and a null payload is sent as null. The Int
 * passed to invoke is not used.
 */
package app.webbridge

import android.util.Log
import app.analytics.AnalyticsTracker
import com.google.gson.Gson
import org.json.JSONObject
import java.util.HashMap

// --- Clevertap Event ---

class ClevertapEventLogger(
    private val eventName: String,
    private val payload: JSONObject?
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        Log.e("Clevetap Event", eventName)
        if (payload != null) {
            AnalyticsTracker.trackMarketingEvent(
                eventName,
                Gson().fromJson(
                    payload.toString(), HashMap::class.java
                ) as Map<String, Any?>
            )
        } else {
            AnalyticsTracker.trackMarketingEvent(eventName, null)
        }
    }
}
