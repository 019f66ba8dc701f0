/*
 * Decides whether the app lock applies and records which kind of unlock the device supports. The
 * lock applies only when the user has enabled it and the device reports a secure or locked
 * keyguard. In that case a lock type is written to LockPreferences.
 */
package app.applock

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK

class LockStateChecker(
    val context: Context,
    val lockPreferences: LockPreferences
) {
    fun isLockEnabled(): Boolean {
        val userEnabled = lockPreferences.prefs.getBoolean("lock_enabled", false)
        val prefsContext = lockPreferences.context
        val keyguard = prefsContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Either keyguard flag counts, so a locked device is treated as secure here.
        val deviceSecure = keyguard.isDeviceSecure || keyguard.isDeviceLocked

        val enabled = userEnabled && deviceSecure

        if (deviceSecure && userEnabled) {
            val canBiometric = BiometricManager.from(prefsContext)
                .canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
            // Example: weak biometrics available but strong not, stored "face"; both available,
            // "biometric"; none but a secure keyguard, "device_lock".
            val type = when {
                // Weak biometrics without strong ones are recorded as "face"
                canBiometric -> if (BiometricManager.from(prefsContext)
                        .canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                ) "biometric" else "face"
                keyguard.isDeviceSecure -> "device_lock"
                else -> "none"
            }
            lockPreferences.setLockType(type)
        }

        return enabled
    }

}
