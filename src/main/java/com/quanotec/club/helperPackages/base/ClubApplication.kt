/*
 * Starts Firebase and AppsFlyer once per process, then registers an activity tracker and a
 * local-broadcast push receiver. The companion holds process-wide state: the application instance,
 * weak references to the current and foreground activities, and a flag for a return from
 * background.
 */
package com.quanotec.club.helperPackages.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feature.PushReceiver
import com.appsflyer.AppsFlyerLib
import com.quanotec.club.R
import com.google.firebase.FirebaseApp
import foreground.ForegroundListener
import java.lang.ref.WeakReference

/**
 * The app's Application: holds the app context and the activity in front, which
 * ForegroundActivityTracker keeps up to date.
 */
class ClubApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so the companion's context getter works from the first callback
        // on; reading context before this throws, since application is lateinit.
        application = this
        FirebaseApp.initializeApp(this)
        // AppsFlyer: its deep links (SplashActivity), invite links (ClubReferralManager) and events
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this)
        AppsFlyerLib.getInstance().start(this)
        registerActivityLifecycleCallbacks(ForegroundActivityTracker())
        val filter = IntentFilter("registrationComplete").apply { addAction("pushNotification") }
        LocalBroadcastManager.getInstance(this).registerReceiver(PushReceiver(this), filter)
    }

    companion object {
        lateinit var application: ClubApplication

        /**
         * Weak references let a destroyed activity be collected; get() then yields null, so both
         * lookups below can return null.
         */
        var currentActivity: WeakReference<Activity> = WeakReference(null)
        var foregroundListener: WeakReference<ForegroundListener> = WeakReference(null)
        var returnedFromBackground = false

        val context: Context
            get() = application.applicationContext

        fun currentActivity(): Activity? = currentActivity.get()
        fun foregroundActivity(): Activity? = foregroundListener.get() as? Activity
    }
}
