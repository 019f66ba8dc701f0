package app.permissions2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.permissions.PermissionRationaleDialog
import com.quanotec.club.helperPackages.base.ClubApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Manager class for handling Android runtime permissions throughout the lifecycle.
 * Handles requests, checking states (granted, denied), and forwarding results.
 */
class PermissionsManager() {

    /** Bound to the activity from the start, for callers that build their own manager. */
    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    // PublishSubject to receive permission grant results, each with its request code
    val resultRelay = PublishSubject.create<Pair<Int, GrantResult>>()

    // Tracks whether a permission request is currently pending
    var pendingRequest: Boolean = false

    /**
     * Must be set before requesting any permission that is not yet granted, or requestPermissions
     * throws.
     */
    var activity: Activity? = null

    /**
     * True only while the last request led to the settings dialog; every new request resets it.
     */
    var rationaleShown: Boolean = false
    /**
     * Initiate a runtime permission request.
     * @param requestCode A request code for tracking the specific permission request.
     * @param permissions Array of permissions to request.
     * @param assertGranted If true, ensures result only emitted if permission granted.
     */
    fun requestPermissions(requestCode: Int, permissions: Array<String>, assertGranted: Boolean): Single<GrantResult> {
        Log.d("PermissionsManager", "Requesting permission: $permissions")
        rationaleShown = false
        // Avoid duplicate requests for already granted permissions
        if (areAllGranted(permissions)) {
            Log.d("PermissionsManager", "Already have this permission!")
            // Already granted, so no system prompt; the result also goes to resultRelay so other
            // subscribers see it.
            val result = GrantResult()
            resultRelay.onNext(requestCode to result)
            return Single.just(result)
        }

        // Mark as pending request
        pendingRequest = !areAllGranted(permissions)

        // Checked after the granted shortcut, so requests that are already granted work without an
        // attached activity.
        val currentActivity = activity ?: throw IllegalStateException("Activity not attached")

        ActivityCompat.requestPermissions(currentActivity, permissions, requestCode)

        // PublishSubject replays nothing, so a result pushed before the returned Single is
        // subscribed never reaches it.
        return resultRelay.share()
            .filter { it.first == requestCode }
            .map { it.second }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                if (!result.granted && result.isPermanentlyDenied) {
                    // Every entry is -1, which never equals PERMISSION_GRANTED, so only
                    // shouldShowRequestPermissionRationale decides what is listed.
                    showRationaleForDenied(permissions, IntArray(permissions.size) { -1 }, currentActivity)
                }
            }
            .filter { result -> if (assertGranted) result.granted else true }
            .take(1)
            .singleOrError()
    }

    /** Convenience method for requesting a single permission */
    fun requestPermission(permission: String, requestCode: Int, assertGranted: Boolean): Single<GrantResult> {
        return requestPermissions(requestCode, arrayOf(permission), assertGranted)
    }


    /** Shows a dialog pointing to the settings for permissions denied without a rationale. */
    fun showRationaleForDenied(
        permissions: Array<String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        val deniedPermissions = mutableListOf<String>()
        // The sheet checks and lists these permissions; the names go into the message text.
        val deniedPermissionStrings = mutableListOf<String>()
        // grantResults must be at least as long as permissions, or indexing throws.
        permissions.forEachIndexed { index, perm ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED &&
                !activity.shouldShowRequestPermissionRationale(perm)
            ) {
                deniedPermissionStrings.add(perm)
                // Names can repeat: with both storage permissions denied, the text reads "storage,
                // storage".
                when (perm) {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> deniedPermissions.add("storage")
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION -> deniedPermissions.add("location")
                    Manifest.permission.RECORD_AUDIO -> deniedPermissions.add("microphone")
                    Manifest.permission.CAMERA -> deniedPermissions.add("camera")
                    else -> deniedPermissions.add("permission")
                }
            }
        }

        if (deniedPermissions.isNotEmpty()) {
            rationaleShown = true
            val permNames = deniedPermissions.joinToString(", ")

            // Throws ClassCastException unless the activity is an AppCompatActivity.
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager

            // Prevent duplicate dialog
            val existingFragment = fragmentManager.findFragmentByTag("PermissionInfoDialog")
            // A dialog is shown only when none with this tag exists or the existing one is hidden.
            if (existingFragment == null || !existingFragment.isVisible ) {
                val description = "To set up your account, we need a few permissions. Please go to settings and allow $permNames permission."

                PermissionRationaleDialog(NoOpAction, deniedPermissionStrings.joinToString(","), description).show(
                    fragmentManager,
                    "PermissionInfoDialog"
                )
            }
        } else {
            rationaleShown = false
        }
    }

    companion object {

        /**
         * Check if a specific permission is granted.
         */
        fun isPermissionGranted(permission: String): Boolean {
            // Uses the app context, so checks work with no activity attached.
            return ContextCompat.checkSelfPermission(ClubApplication.context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }

        /** Check if multiple permissions are granted; an empty array counts as not granted */
        fun areAllGranted(permissions: Array<String>): Boolean {
            // An empty array therefore goes on to a system request instead of the granted
            // shortcut.
            return permissions.isNotEmpty() && permissions.all { isPermissionGranted(it) }
        }
    }
}
