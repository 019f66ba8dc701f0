/*
 * Reads device and user identifiers on demand. Each property calls preferences, Settings or Build
 * anew, so nothing is cached in the object itself. The install id is the one value it writes: the
 * first read with nothing stored creates a random UUID and stores it, and later reads return that
 * stored value. uuid returns that same value.
 */
package app.device

import android.os.Build
import android.provider.Settings
import app.prefs.AppPreferences
import com.quanotec.club.helperPackages.base.ClubApplication
import java.util.UUID

/**
 * What the app says about this device and its user: the request headers (HeaderInterceptor), the
 * FCM token registration and the eKYC device info. Callers also name it AppInfoManager.
 */
object DeviceAuth {
    /** The login token, stored at login and cleared at logout; empty while signed out. */
    val token: String
        get() = AppPreferences.getString("tpclub_login_token", "") ?: ""

    /** Made once, on first use, and kept for as long as the app stays installed. */
    val installId: String
        get() = AppPreferences.getString("installid", null)
            ?: UUID.randomUUID().toString().also { AppPreferences.putString("installid", it) }

    val uuid: String
        get() = installId

    /** The SIM id Home stores after reading the active SIM; empty until then. */
    val simId: String
        get() = AppPreferences.getString("simid", "") ?: ""

    /**
     * Falls back to an empty string when no ANDROID_ID is returned.
     */
    val deviceId: String
        get() = Settings.Secure.getString(ClubApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    /**
     * Joined with one space, so a manufacturer "M" and a model "X1" give "M X1".
     */
    val device: String
        get() = "$manufacturer $model"

    /** True on an emulator image. */
    val isVirtual: Boolean
        get() = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") ||
            Build.HARDWARE.contains("ranchu")
}
