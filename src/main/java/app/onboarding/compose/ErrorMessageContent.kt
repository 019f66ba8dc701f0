package app.onboarding.compose

import androidx.compose.runtime.f2_2

/**
 * Restart lambda for ErrorMessage that keeps the message and marks the call as restarted.
 */
class ErrorMessageContent(@JvmField val message: String?, @JvmField val changed: Int) :
    (androidx.compose.runtime.k_2, Int) -> Unit {
    override operator fun invoke(composer: androidx.compose.runtime.k_2, p2: Int) {
        ErrorMessage(f2_2.n(changed or 1), composer, message)
    }
}
