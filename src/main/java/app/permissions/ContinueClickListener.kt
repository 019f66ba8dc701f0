/*
 * Handles the continue button on the mandatory permission screen. It logs a click event, then
 * either starts a permission request or finishes the screen. The request's grant result goes to
 * PermissionStateHandler. When all required permissions are already held, it requests location and
 * closes the activity with result OK.
 */
package app.permissions

import android.view.View
import app.analytics.AnalyticsTracker
import app.rxutil.withLifecycle
import com.quanotec.club.appUseCases.common.MandatoryPermissionActivity
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler
import io.reactivex.internal.observers.ConsumerSingleObserver

class ContinueClickListener(val activity: MandatoryPermissionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The event is sent before any branch, so every tap is counted, whether or not permissions
        // are then requested.
        AnalyticsTracker.trackEvent(
            "onboarding",
            mapOf(
                "product" to "onboarding",
                "screen" to "perms",
                "module" to "cta_continue",
                "marketing_event" to "yes",
                "action" to "click"
            )
        )

        if (!activity.hasRequiredPermissions()) {
            val permissionsList = activity.mRequiredPermission
            // Request code 1300. Results go to PermissionStateHandler and errors to ErrorLogger,
            // and the observer is tied to the activity through withLifecycle.
            val permissionRequest = activity.permissionsManager.requestPermissions(1300, permissionsList, false)
            val observer = ConsumerSingleObserver(
                DispatchConsumer(0, PermissionStateHandler(activity)),
                SecondaryDispatchConsumer(0, ErrorLogger)
            )
            permissionRequest.subscribe(observer)
            withLifecycle(activity, observer)
        } else if (activity.hasRequiredPermissions()) {
            LocationHandler.requestLocation()
            // -1 equals Activity.RESULT_OK, so the caller sees the screen as passed before it
            // closes.
            activity.setResult(-1)
            activity.finish()
        } else {
            LocationHandler.checkLocationSettings()
        }
    }

}
