package app.permissions

import androidx.compose.runtime.f2_2
import v0.u0_2

/**
 * Shows the warning card in a bottom sheet only while visible. When hidden nothing is emitted, but
 * the restart group is still registered, so a later change of visible recomposes this function.
 */
fun showWarningSheet(
    visible: Boolean,
    title: String,
    description: String,
    bulletPoints: List<String>,
    buttonText: String,
    onDismissRequest: () -> Unit,
    composer: androidx.compose.runtime.k_2,
    changed: Int
) {
    val composer = composer.o(-2141494161)
    if (visible) {
        val topCorner = 16f
        val bottomCorner = 0f
        // The top corners are rounded by 16 and the bottom corners stay square.
        u0_2.a(
            onDismissRequest, null, null, 0.0f,
            p0.e_2(
                p0.c_2(topCorner), p0.c_2(topCorner),
                p0.c_2(bottomCorner), p0.c_2(bottomCorner)
            ),
            0L, 0L, 0.0f, 0L, null, null, null,
            f1.b_2.b(composer, 141996903, { _: Any?, sheetComposer: Any?, sheetChanged: Any? ->
                val contentComposer = sheetComposer as androidx.compose.runtime.k_2
                val contentChanged = (sheetChanged as Number).toInt()
                if ((contentChanged and 0x51) == 16 && contentComposer.s()) {
                    contentComposer.u()
                } else {
                    // Both functions put title, description, bulletPoints, buttonText and the
                    // callback at positions 1 to 5, so their bits are copied slot for slot.
                    // bulletPoints gets the fixed 0x1000 instead, and onDismissRequest doubles as
                    // the button action.
                    showWarning(
                        2131230949,
                        title,
                        description,
                        bulletPoints,
                        buttonText,
                        onDismissRequest,
                        contentComposer,
                        (changed and 0x70) or 0x1000 or (changed and 0x380) or (0xe000 and changed) or (changed and 0x70000)
                    )
                }
                Unit
            }),
            composer, ((changed shr 15) and 0xe) or 0x30000000, 384, 3566
        )
    }
    val endRestartGroup = composer.X()
    if (endRestartGroup != null) {
        endRestartGroup.d = { restartComposer: Any?, _: Any? ->
            showWarningSheet(
                visible, title, description, bulletPoints, buttonText,
                onDismissRequest, restartComposer as androidx.compose.runtime.k_2, f2_2.n(changed or 1)
            )
            Unit
        }
    }
}
