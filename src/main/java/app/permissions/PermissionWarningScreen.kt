package app.permissions

import androidx.compose.foundation.i1_2
import androidx.compose.foundation.j1_2
import androidx.compose.runtime.f2_2
import ei.e0_2
import l0.h0_2
import l0.l0_2
import v0.v3_2

/**
 * Warning card with an icon, title, description, numbered bullets and a full-width button. Each
 * parameter has a 3-bit slot in changed: title at shr 3, description at shr 6, buttonText at shr
 * 12, onButtonClick at shr 15. The shifts below pick those slots.
 */
fun showWarning(
    iconRes: Int,
    title: String,
    description: String,
    bulletPoints: List<String>,
    buttonText: String,
    onButtonClick: () -> Unit,
    composer: androidx.compose.runtime.k_2,
    changed: Int
) {
    val composer = composer.o(-1613668448)
    val modifier = j1.h_2.a_2.b
    val fillMaxWidth = androidx.compose.foundation.layout.e_2.a
    val background = p1.v_2.c
    // 16 is both the card corner radius and the gap before the bullets. 20 is both the card
    // padding and the gap above the description.
    val largeSpacing = 16f
    val cardModifier = androidx.compose.foundation.l_2.b(fillMaxWidth, background, p0.f_2.a(largeSpacing))
    val regularSpacing = 20f
    val paddedModifier = androidx.compose.foundation.layout.d_2.c(cardModifier, regularSpacing)
    val boxPolicy = l0.f_2.e(j1.b_2.a_2.a, false)
    val boxHash = composer.P
    val boxLocals = composer.P()
    val boxModifier = j1.g_2.d(composer, paddedModifier)
    val nodeConstructor = g2.g_2.a_2.b_5
    val applier = composer.a
    if (applier !is androidx.compose.runtime.e_2) {
        me.e_2.y()
        throw NullPointerException()
    }
    // Each layout node is built in the same order: check the applier, start the node, create or
    // reuse it, then set the measure policy, locals, hash and modifier.
    composer.r()
    if (composer.O) {
        composer.A(nodeConstructor)
    } else {
        composer.y()
    }
    val setMeasurePolicy = g2.g_2.a_2.f
    me.e_2.O(composer, boxPolicy, setMeasurePolicy)
    val setLocals = g2.g_2.a_2.e_4
    me.e_2.O(composer, boxLocals, setLocals)
    val setHash = g2.g_2.a_2.g
    // The hash is set again only when the flag is on or the stored hash differs, so an unchanged
    // node keeps its value.
    if (composer.O || composer.f() != boxHash) {
        i1_2.e(boxHash, composer, boxHash, setHash)
    }
    val setModifier = g2.g_2.a_2.d_4
    me.e_2.O(composer, boxModifier, setModifier)

    val alignCenterHorizontally = j1.b_2.a_2.l
    val columnPolicy = l0.i_2.a(l0.b_2.b, alignCenterHorizontally, composer, 48)
    val columnHash = composer.P
    val columnLocals = composer.P()
    val columnModifier = j1.g_2.d(composer, fillMaxWidth)
    if (applier !is androidx.compose.runtime.e_2) {
        me.e_2.y()
        throw NullPointerException()
    }
    composer.r()
    if (composer.O) {
        composer.A(nodeConstructor)
    } else {
        composer.y()
    }
    me.e_2.O(composer, columnPolicy, setMeasurePolicy)
    me.e_2.O(composer, columnLocals, setLocals)
    if (composer.O || composer.f() != columnHash) {
        i1_2.e(columnHash, composer, columnHash, setHash)
    }
    me.e_2.O(composer, columnModifier, setModifier)

    // Warning Icon
    j1_2.a(
        l2.d_2.a(iconRes, composer, changed and 0xe), "warning",
        androidx.compose.foundation.layout.e_2.i(modifier, 48f), null, null, 0.0f, null, composer, 440, 120
    )

    // Title
    v3_2.a(
        title, fillMaxWidth, -72057594037927936L, me.e_2.v(20),
        null, null, b0.c_2.u(e0_2.f(2131296258, null, 0, 14)),
        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, ((changed shr 3) and 0xe) or 0xdb0, 0, 130992
    )

    // Description
    v3_2.a(
        description,
        androidx.compose.foundation.layout.e_2.c(
            androidx.compose.foundation.layout.d_2.g(modifier, 0.0f, regularSpacing, 0.0f, 0.0f, 13)
        ),
        p1.v_2.b, me.e_2.v(14), null, u2.y_2.b, b0.c_2.u(e0_2.f(2131296263, null, 0, 14)),
        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, ((changed shr 6) and 0xe) or 0x30db0, 0, 130960
    )

    // Spacing 16
    b0.c_2.x(androidx.compose.foundation.layout.e_2.d(modifier, largeSpacing), composer)

    // Bullet Points List
    composer.e(-761904192)
    // Each bullet is its own row. Only the first has no top padding and the rest get 12, so rows
    // sit 12 apart.
    bulletPoints.forEachIndexed { index, bulletText ->
        // The support address in the second bullet is shown bold
        val finalText = if (index == 1 && bulletText.contains("support@company.example", false)) {
            // The text before the address is appended plain, then the address in a bold span, then
            // the text after it.
            val split = bulletText.split("support@company.example")
            val builder = p2.b_2.a_2()
            builder.b(split.first())
            val spanStyle = p2.y_2(
                p1.v_2.b, 0L, u2.y_2.e, null, null, b0.c_2.u(e0_2.f(2131296258, null, 0, 14)),
                null, 0L, null, null, null, 0L, null, null, 65498
            )
            // The pushed style is popped in finally, so the span is closed even if appending
            // throws.
            val popToken = builder.g(spanStyle)
            try {
                builder.b("support@company.example")
            } finally {
                builder.e(popToken)
            }
            if (split.size > 1) {
                builder.b(split.last())
            }
            builder.h()
        } else {
            p2.b_2(bulletText, null, 6)
        }

        val rowModifier = androidx.compose.foundation.layout.d_2.g(
            androidx.compose.foundation.layout.e_2.a, 0.0f, if (index == 0) 0f else 12f, 0.0f, 0.0f, 13
        )
        val rowPolicy = h0_2.a(l0.b_2.a, j1.b_2.a_2.j, composer, 0)
        val rowHash = composer.P
        val rowLocals = composer.P()
        val rowNodeModifier = j1.g_2.d(composer, rowModifier)
        val rowConstructor = g2.g_2.a_2.b_5
        if (applier !is androidx.compose.runtime.e_2) {
            me.e_2.y()
            throw NullPointerException()
        }
        composer.r()
        if (composer.O) {
            composer.A(rowConstructor)
        } else {
            composer.y()
        }
        me.e_2.O(composer, rowPolicy, g2.g_2.a_2.f)
        me.e_2.O(composer, rowLocals, g2.g_2.a_2.e_4)
        val rowSetHash = g2.g_2.a_2.g
        if (composer.O || composer.f() != rowHash) {
            i1_2.e(rowHash, composer, rowHash, rowSetHash)
        }
        me.e_2.O(composer, rowNodeModifier, g2.g_2.a_2.d_4)

        // Bullet numbering text (1. 2. 3.)
        val bulletMarker = "${index + 1}."
        v3_2.a(
            bulletMarker,
            androidx.compose.foundation.layout.d_2.g(modifier, 0.0f, 0.0f, 8f, 0.0f, 11),
            p1.v_2.b, me.e_2.v(14), null, u2.y_2.b, b0.c_2.u(e0_2.f(2131296263, null, 0, 14)),
            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0x30DB0, 0, 130960
        )

        // Bullet text
        v3_2.b(
            finalText, l0_2.a.a(true), p1.v_2.b, me.e_2.v(14), null, u2.y_2.b,
            b0.c_2.u(e0_2.f(2131296263, null, 0, 14)), 0L, null, null, 0L, 0, false, 0, 0,
            null, null, null, composer, 0x30D80, 0, 262032
        )

        composer.T(true)
    }
    composer.T(false)

    // Space 44
    b0.c_2.x(androidx.compose.foundation.layout.e_2.d(modifier, 44f), composer)

    // Action Button
    val buttonShape = p0.f_2.a(12f)
    val buttonColors = v0.t_2.a(l2.b_2.a(2131099716, composer), composer)
    v0.x_2.a(
        onButtonClick, fillMaxWidth, false, buttonShape, buttonColors,
        null, null, null, null,
        f1.b_2.b(composer, -35869556, { _: Any?, rowComposer: Any?, rowChanged: Any? ->
            val buttonComposer = rowComposer as androidx.compose.runtime.k_2
            val buttonChanged = (rowChanged as Number).toInt()
            if ((buttonChanged and 0x51) == 16 && buttonComposer.s()) {
                buttonComposer.u()
            } else {
                // The label's change bits come from the outer changed (buttonText slot, shr 12),
                // not from buttonChanged.
                v3_2.a(
                    buttonText, null, 0L, me.e_2.v(16),
                    null, u2.y_2.m, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, buttonComposer, ((changed shr 12) and 0xe) or 0x30c00, 0, 131030
                )
            }
            Unit
        }), composer, ((changed shr 15) and 0xe) or 0x30000030, 484
    )

    composer.T(true)
    composer.T(true)

    // Registers a lambda that calls this function again with the captured arguments, so the card
    // can be recomposed on its own.
    val endRestartGroup = composer.X()
    if (endRestartGroup != null) {
        endRestartGroup.d = { restartComposer: Any?, _: Any? ->
            showWarning(
                iconRes, title, description, bulletPoints, buttonText,
                onButtonClick, restartComposer as androidx.compose.runtime.k_2, f2_2.n(changed or 1)
            )
            Unit
        }
    }
}
