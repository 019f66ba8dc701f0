/*
 * Turns biometric prompt outcomes into calls on the caller's callbacks. Success reports true. A
 * system cancel reopens the prompt through the helper, and lockout switches to the device PIN,
 * pattern or password. The Cancel button or a user cancel calls onFallback, and any other error
 * reports false.
 */
package app.applock

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

internal class BiometricAuthCallback(
    private val activity: FragmentActivity,
    private val helper: BiometricPromptHelper,
    private val onFallback: () -> Unit,
    private val onResult: (Boolean) -> Unit
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onResult(true)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        when (errorCode) {
            BiometricPrompt.ERROR_CANCELED -> {
                helper.authenticate(activity, onFallback, onResult)
            }

            BiometricPrompt.ERROR_LOCKOUT,
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                helper.promptDeviceCredential(activity, onResult)
            }

            BiometricPrompt.ERROR_NEGATIVE_BUTTON,
            BiometricPrompt.ERROR_USER_CANCELED -> {
                onFallback()
            }

            else -> {
                onResult(false)
            }
        }
    }

    /**
     * A face or finger that is not recognised reports nothing here, so the caller waits for a
     * later success or error.
     */
    override fun onAuthenticationFailed() {
    }
}
