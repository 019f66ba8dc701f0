/*
 * Wraps the private "AppLockPrefs" preferences and, on first creation, stores lock disabled with
 * lock type "none".
 */
package app.applock

import android.content.Context
import android.content.SharedPreferences

class LockPreferences(val context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE)

    init {
        // The missing flag marks a first run, so existing choices are never overwritten.
        if (!prefs.contains("lock_enabled")) {
            prefs.edit().putBoolean("lock_enabled", false).apply()
            setLockType("none")
        }
    }

    fun setLockType(type: String) {
        prefs.edit().putString("lock_type", type).apply()
    }

}
