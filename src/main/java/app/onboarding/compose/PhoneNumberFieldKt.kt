package app.onboarding.compose

import android.content.Context
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.runtime.f2_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.quanotec.club.R
import app.permissions2.RootIndicators
import p1.y0_2

/**
 * Draws a rounded, bordered card holding a flag, a short divider and the number input. Bits 4 and
 * 8 of defaults let modifier and focusRequester fall back to defaults.
 */
fun phoneNumberField(
    number: String,
    onValueChange: (String) -> Unit,
    modifier: j1.h_2?,
    focusRequester: n1.w_2?,
    composer: androidx.compose.runtime.k_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val currentComposer = composer.o(-948240499)
    // Each parameter owns three bits of dirty: number 0xe, onValueChange 0x70, modifier 0x380 and
    // focusRequester 0x1c00. A defaulted parameter is marked static in its slot.
    if ((defaults and 1) != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (currentComposer.H(number)) 4 else 2) or changed
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or if (currentComposer.k(onValueChange)) 32 else 16
    }
    val modifierDefault = defaults and 4
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x380) == 0) {
        dirty = dirty or if (currentComposer.H(modifier)) 256 else 128
    }
    var currentFocusRequester = focusRequester
    if ((changed and 0x1c00) == 0) {
        if ((defaults and 8) == 0) {
            dirty = dirty or if (currentComposer.H(focusRequester)) 2048 else 1024
        } else {
            dirty = dirty or 1024
        }
    }
    // 1170 is 0x492, the unchanged value 2 in all four slots. The body is skipped only then, and
    // only if the composer allows skipping.
    if ((dirty and 0x16db) == 1170 && currentComposer.s()) {
        currentComposer.u()
    } else {
        currentComposer.r0()
        val emptyModifier = j1.h_2.a_2.b
        // Bit 0 of changed is set by the restart lambda. The default values were already resolved
        // then, so they are kept rather than recomputed.
        if ((changed and 1) != 0 && !currentComposer.c0()) {
            currentComposer.u()
            if ((defaults and 8) != 0) {
                dirty = dirty and 0x1c00.inv()
            }
        } else {
            if (modifierDefault != 0) {
                currentModifier = emptyModifier
            }
            if ((defaults and 8) != 0) {
                // With no focus requester from the caller, a new one is made on this run and its
                // dirty slot is cleared.
                currentFocusRequester = n1.w_2()
                dirty = dirty and 0x1c00.inv()
            }
        }
        currentComposer.U()
        val cornerRadius = 12f
        // The clip, the fill and the border use the same radius of 12, so the white fill stays
        // inside the rounded border.
        val clipped = androidx.compose.foundation.z_2.n(currentModifier, p0.f_2.a(cornerRadius))
        val white = p1.v_2.c
        val filled = androidx.compose.foundation.layout.e_2.c(androidx.compose.foundation.l_2.c(clipped, white))
        val borderWidth = 1f
        val borderColor = l2.b_2.a(R.color.border, currentComposer)
        val shape = p0.f_2.a(cornerRadius)
        val borderBrush = y0_2(borderColor)
        val card = filled.e(BorderModifierNodeElement(borderWidth, borderBrush, shape))

        // Outer box holding the whole field
        val boxMeasurePolicy = l0.f_2.e(j1.b_2.a_2.a, false)
        val boxKeyHash = currentComposer.P
        val boxLocalMap = currentComposer.P()
        val boxModifier = j1.g_2.d(currentComposer, card)
        val constructor = g2.g_2.a_2.b_5
        val applier = currentComposer.a
        // Nodes may only be emitted into this applier type.
        if (applier !is androidx.compose.runtime.e_2) {
            RootIndicators.invalidApplier()
        }
        currentComposer.r()
        // While O is true a new node is built; otherwise the existing node is reused.
        if (currentComposer.O) {
            currentComposer.A(constructor)
        } else {
            currentComposer.y()
        }
        val setMeasurePolicy = g2.g_2.a_2.f
        RootIndicators.updateNode(currentComposer, boxMeasurePolicy, setMeasurePolicy)
        val setLocalMap = g2.g_2.a_2.e_4
        RootIndicators.updateNode(currentComposer, boxLocalMap, setLocalMap)
        val setKeyHash = g2.g_2.a_2.g
        // The key hash is written only for a new node or when it differs from the stored value.
        if (currentComposer.O || currentComposer.f() != boxKeyHash) {
            androidx.compose.foundation.i1_2.e(boxKeyHash, currentComposer, boxKeyHash, setKeyHash)
        }
        val setModifier = g2.g_2.a_2.d_4
        RootIndicators.updateNode(currentComposer, boxModifier, setModifier)

        // Row with flag, divider and the text input
        val verticalAlignment = j1.b_2.a_2.k
        val rowMeasurePolicy = l0.h0_2.a(l0.b_2.a, verticalAlignment, currentComposer, 48)
        val rowKeyHash = currentComposer.P
        val rowLocalMap = currentComposer.P()
        val rowModifier = j1.g_2.d(currentComposer, emptyModifier)
        if (applier !is androidx.compose.runtime.e_2) {
            RootIndicators.invalidApplier()
        }
        currentComposer.r()
        if (currentComposer.O) {
            currentComposer.A(constructor)
        } else {
            currentComposer.y()
        }
        RootIndicators.updateNode(currentComposer, rowMeasurePolicy, setMeasurePolicy)
        RootIndicators.updateNode(currentComposer, rowLocalMap, setLocalMap)
        if (currentComposer.O || currentComposer.f() != rowKeyHash) {
            androidx.compose.foundation.i1_2.e(rowKeyHash, currentComposer, rowKeyHash, setKeyHash)
        }
        RootIndicators.updateNode(currentComposer, rowModifier, setModifier)
        val flag = l2.d_2.a(R.drawable.ic_flag_ng, currentComposer, 0)
        val flagPadding = androidx.compose.foundation.layout.d_2.g(emptyModifier, cornerRadius, 0f, 0f, 0f, 14)
        val flagSize = 24f
        androidx.compose.foundation.j1_2.a(
            flag, null,
            androidx.compose.foundation.l_2.c(androidx.compose.foundation.layout.e_2.j(flagPadding, flagSize, flagSize), white),
            null, null, 0f, null, currentComposer, 440, 120
        )
        b0.c_2.x(androidx.compose.foundation.layout.e_2.l(emptyModifier, 8f), currentComposer)
        l0.f_2.a(
            androidx.compose.foundation.l_2.c(
                androidx.compose.foundation.layout.e_2.d(androidx.compose.foundation.layout.e_2.l(emptyModifier, borderWidth), 18f),
                l2.b_2.a(R.color.divider, currentComposer)
            ),
            currentComposer, 0
        )
        // The hint text is read through the current Context from a string resource.
        val hint = (currentComposer.J(AndroidCompositionLocals_androidKt.b_5) as Context).getString(R.string.enter_mobile)
        // The dirty bits are remapped to inputField's slots. Number stays at 0xe; onValueChange
        // moves from 0x70 to 0x380 by shl 3, its third parameter. Hint gets no bits.
        inputField(
            number, hint, onValueChange,
            androidx.compose.ui.focus.c_2.a(emptyModifier, currentFocusRequester),
            null, currentComposer, (dirty and 0xe) or ((dirty shl 3) and 0x380), 16
        )
        // Closes the row first, then the outer box, in reverse order of opening.
        currentComposer.T(true)
        currentComposer.T(true)
    }
    val scope = currentComposer.X()
    if (scope != null) {
        // The resolved modifier and focus requester are captured. Passing changed or 1 tells the
        // rerun to keep them.
        val restartModifier = currentModifier
        val restartFocusRequester = currentFocusRequester
        // Re-runs this field with the same arguments on recomposition
        scope.d = { nextComposer: androidx.compose.runtime.k_2, _: Int ->
            phoneNumberField(number, onValueChange, restartModifier, restartFocusRequester, nextComposer, f2_2.n(changed or 1), defaults)
        }
    }
}
