/*
 * Shows a biometric prompt whose outcome is routed by BiometricAuthCallback, and offers the system
 * PIN, pattern or password screen as a second path. The callback calls back into this helper,
 * either to reopen the prompt or to ask for the device credential. The context and
 * lockStateChecker fields are held but not used by the methods here.
 */
package app.applock

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class BiometricPromptHelper(
    val context: Context,
    val lockStateChecker: LockStateChecker
) {

    fun authenticate(
        activity: FragmentActivity,
        onFallback: () -> Unit,
        onResult: (Boolean) -> Unit
    ) {
        // The main-thread executor makes every callback, including onResult, run on the UI thread.
        val executor = ContextCompat.getMainExecutor(activity)

        val prompt = BiometricPrompt(
            activity,
            executor,
            BiometricAuthCallback(activity, this, onFallback, onResult)
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Authenticate")
            .setSubtitle("Use Face or Fingerprint")
            .setNegativeButtonText("Cancel")
            .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK)
            .build()

        prompt.authenticate(promptInfo)
    }

    fun promptDeviceCredential(
        activity: Activity,
        onResult: (Boolean) -> Unit
    ) {
        val km = activity
            .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // With no secure lock there is nothing to confirm, so failure is reported at once.
        if (km.isDeviceSecure) {
            // The outcome returns as an activity result with request code 1001, not through
            // onResult.
            activity.startActivityForResult(
                km.createConfirmDeviceCredentialIntent(
                    "Unlock",
                    "Use PIN, Pattern, or Password"
                ),
                1001
            )
        } else {
            onResult(false)
        }
    }
}
