/*
 * Every entry point ends in logEvent, so each call pushes exactly one CleverTap event whatever
 * name the caller uses. trackMarketingEvent adds a second delivery. The CleverTap and Firebase
 * instances are fetched again on each property access rather than held in the object.
 */
package app.analytics

import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.quanotec.club.helperPackages.base.ClubApplication

/**
 * The app's analytics: events go to CleverTap; marketing events also to AppsFlyer.
 */
object AnalyticsTracker {
    /** Null while CleverTap has no account set up. */
    val cleverTap: CleverTapAPI?
        get() = CleverTapAPI.getDefaultInstance(ClubApplication.context)

    val firebaseAnalytics: FirebaseAnalytics?
        get() = FirebaseAnalytics.getInstance(ClubApplication.context)

    fun logEvent(name: String, params: Map<String, Any?>?) {
        cleverTap?.pushEvent(name, params)
    }

    fun logEventNoParams(name: String) = logEvent(name, null)

    fun trackEvent(name: String, params: Map<String, Any?>?) = logEvent(name, params)

    fun trackMarketingEvent(event: String, map: Map<String, Any?>?) {
        logEvent(event, map)
        // AppsFlyer gets the same name and map right after the CleverTap push, whether or not a
        // CleverTap instance exists.
        AppsFlyerLib.getInstance().logEvent(ClubApplication.context, event, map)
    }
}
