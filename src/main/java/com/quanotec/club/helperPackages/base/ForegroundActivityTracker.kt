/*
 * Keeps ClubApplication's shared activity references in step with the activity lifecycle, held as
 * weak references so they never keep a finished activity alive. A start or resume records the
 * activity as current, and a start also records it as the foreground listener if it implements
 * ForegroundListener. Any stop sets returnedFromBackground, even a stop caused by moving to
 * another activity in the app. The next resume of a WebBridgeProvider then tells its page and
 * clears the flag.
 */
package com.quanotec.club.helperPackages.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import foreground.ForegroundListener

import java.lang.ref.WeakReference

import app.webbridge.WebBridgeProvider

import app.webbridge2.JsCallbacks.evaluateScript

class ForegroundActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        ClubApplication.returnedFromBackground = true
        // Identity check: the listener is cleared only when the stopped activity is the one
        // ClubApplication.foregroundActivity() returns.
        if (ClubApplication.foregroundActivity() === activity) {
            ClubApplication.foregroundListener = WeakReference(null)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        ClubApplication.currentActivity = WeakReference(activity)
        if (activity is ForegroundListener) {
            ClubApplication.foregroundListener = WeakReference(activity)
        }

    }

    override fun onActivityResumed(activity: Activity) {
        ClubApplication.currentActivity = WeakReference(activity)
        // Tell the web page that the app came back from the background
        if (ClubApplication.returnedFromBackground && activity is WebBridgeProvider) {
            activity.getBridge()?.let { evaluateScript(it.getWebView(), "javascript:onCheckAppForegroundStatus(true)") }
            ClubApplication.returnedFromBackground = false
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
