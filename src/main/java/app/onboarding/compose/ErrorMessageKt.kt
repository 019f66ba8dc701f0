package app.onboarding.compose

import com.quanotec.club.R
import app.permissions2.RootIndicators
import theme.Fonts

/**
 * Draws the message in the error colour at size 11 with 8 above and below. A null message draws
 * nothing but still registers a restart.
 */
fun showError(changed: Int, composer: androidx.compose.runtime.k_2, message: String?) {
    val currentComposer = composer.o(-950163769)
    val dirty = if ((changed and 0xe) == 0) (if (currentComposer.H(message)) 4 else 2) or changed else changed
    // Here 2 in the 0xb mask means the message is unchanged.
    if ((dirty and 0xb) == 2 && currentComposer.s()) {
        currentComposer.u()
    } else if (message != null) {
        val fillWidth = androidx.compose.foundation.layout.e_2.a
        val verticalPadding = 8f
        val paddedModifier = androidx.compose.foundation.layout.d_2.g(fillWidth, 0f, verticalPadding, 0f, verticalPadding, 5)
        val errorColor = l2.b_2.a(R.color.error, currentComposer)
        val fontSize = RootIndicators.sp(11)
        val fontFamily = Fonts.fontFamily()
        v0.v3_2.a(
            message, paddedModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            p2.g0_2(errorColor, fontSize, null, fontFamily, 0L, 0, 0L, 16777180), currentComposer, 48, 0, 65532
        )
    }
    val scope = currentComposer.X()
    if (scope != null) {
        scope.d = ErrorMessageContent(message, changed)
    }
}
