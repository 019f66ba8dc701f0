/*
 * Routes the launch flow to its first real screen by reading two stored preference values. It also
 * holds a lateinit lock helper that must be assigned before it is read.
 */
package app.feature

import android.content.Intent
import app.applock.BiometricPromptHelper
import app.prefs.AppPreferences

/**
 * Parent of the app's screens: permissions (PermissionActivity), the app lock, and the choice of
 * the first screen after the splash.
 */
abstract class BaseActivity : PermissionActivity() {
    lateinit var appLockManager: BiometricPromptHelper

    /**
     * Opens the first screen: the walkthrough until it was seen, then login while no login token
     * is stored, else Home (with the launch intent's link). Closes this screen, then runs onLoaded.
     */
    fun loadActivity(onLoaded: () -> Unit) {
        val next = when {
            !AppPreferences.instance.getBoolean("walk_through_status", false) ->
                "com.quanotec.club.appUseCases.walkthrough.activities.WalkThroughActivity"
            AppPreferences.getString("tpclub_login_token", "").isNullOrEmpty() ->
                "com.quanotec.club.appUseCases.onboarding.activities.LoginActivity"
            else -> "com.quanotec.club.appUseCases.home.activities.HomeActivity"
        }
        // Screens are named by class-name string, so a renamed screen fails only at run time.
        startActivity(Intent().setClassName(this, next).setData(intent?.data))
        finish()
        // onLoaded runs after finish() has been called, so it must not rely on this screen staying
        // visible.
        onLoaded()
    }
}
