/*
 * Gathers stateless helpers for request parameters, links, system settings and files. The
 * parameter helpers rebuild their maps on every call from `DeviceAuth`, so a changed token or
 * install id is picked up at once, and `getAuthParams` adds the token on top of
 * `getDefaultParams`. The `Bundle` and query-string conversions store every value as a string, so
 * the original types are lost on the way.
 */
package app.permissions2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import app.device.DeviceAuth
import com.quanotec.club.helperPackages.base.ClubApplication
import java.io.File
import java.io.IOException

object AppUtils {
    /**
     * The app's own package. A cloned copy of the app resolves it under another name, which
     * SplashActivity's clone check looks for.
     */
    val packageNames: List<String?>
        get() = listOf(ClubApplication.context.packageName)

    /** What every web page of the app is told about it (the request headers' values). */
    fun getDefaultParams(): HashMap<String, String> = hashMapOf(
        "platform" to "0",
        "appversion" to "151",
        "installid" to DeviceAuth.installId,
        "device" to DeviceAuth.device,
    )

    /** The default parameters and the login token, for pages outside the app's own bundle. */
    fun getAuthParams(): HashMap<String, String> =
        getDefaultParams().apply { put("token", DeviceAuth.token) }

    /** The extras of a link or screen as text, e.g. to pass them on to the page. */
    fun getBundleParams(bundle: Bundle): HashMap<String, String> {
        val params = HashMap<String, String>()
        for (key in bundle.keySet()) {
            // Null values are skipped and every other value is stored through `toString()`; for
            // example, an `Int` extra of 5 becomes "5".
            bundle.get(key)?.let { params[key] = it.toString() }
        }
        return params
    }

    fun appendQueryParams(builder: Uri.Builder, params: Map<*, *>?): Uri.Builder {
        // A null map appends nothing. Keys and values go through `toString()`, a null value is
        // passed on as null, and the same builder is returned for chaining.
        params?.forEach { (key, value) -> builder.appendQueryParameter(key.toString(), value?.toString()) }
        return builder
    }

    /** The query parameters of a URL as extras. */
    fun parseQueryParams(url: String): Bundle {
        val uri = Uri.parse(url)
        val bundle = Bundle()
        for (name in uri.queryParameterNames) {
            // For a name that appears more than once, `getQueryParameter` returns only the first
            // value; for example, `?a=1&a=2` stores "1" under "a".
            bundle.putString(name, uri.getQueryParameter(name))
        }
        return bundle
    }

    /**
     * `getPackageInfo` throws `NameNotFoundException` for a package it cannot see, and that
     * exception becomes false here.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openAppSettings(context: Context) {
        // `FLAG_ACTIVITY_NEW_TASK` lets a context that is not an Activity, such as the application
        // context, start the settings screen.
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun openNotificationSettings(context: Context) {
        // The per-app notification settings action exists from API 26; older versions fall back to
        // the app details screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            openAppSettings(context)
            return
        }
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** A new, empty JPEG file in the app's pictures folder (shared through the FileProvider). */
    fun createImageFile(context: Context): File? = try {
        // The timestamp prefix plus `createTempFile`'s own random part keep file names unique. If
        // `getExternalFilesDir` returns null, `createTempFile` uses the default temporary
        // directory instead.
        File.createTempFile("IMG_${System.currentTimeMillis()}_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    } catch (e: IOException) {
        null
    }
}
