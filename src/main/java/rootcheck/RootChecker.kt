/*
 * isAnyPackageInstalled returns true at the first package the package manager knows and skips null
 * entries, so an empty or all-null list gives false. hasBinary joins each search path and the name
 * by plain concatenation, so a path must end with a separator for the name to land inside it.
 */
package rootcheck

import android.content.Context
import android.content.pm.PackageManager
import app.permissions2.RootIndicators
import java.io.File

/** The package and binary look-ups of SplashActivity's root checks. */
class RootChecker(private val context: Context) {

    fun isAnyPackageInstalled(packages: ArrayList<String?>): Boolean {
        val pm = context.packageManager
        return packages.filterNotNull().any {
            try {
                pm.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    companion object {
        /** Whether a file of that name is in one of the folders su is looked for in. */
        fun hasBinary(name: String): Boolean =
            RootIndicators.suSearchPaths().any { File(it + name).exists() }
    }
}
