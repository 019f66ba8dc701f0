/*
 * Scans the running processes for one named like the package with foreground importance; a null
 * process list counts as empty, so the answer is then false.
 */
package fcm

import android.app.ActivityManager
import android.content.Context

/** Whether the app's own process is the one the user is looking at. */
object AppForegroundChecker {
    fun isInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses.orEmpty().any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
