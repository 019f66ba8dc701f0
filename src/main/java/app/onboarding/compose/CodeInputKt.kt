package app.onboarding.compose

import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.runtime.f2_2
import com.quanotec.club.R
import app.permissions2.RootIndicators
import p1.y0_2
import theme.Fonts

/**
 * Shows the code as read-only cells, at least four, while a hidden text field takes the real
 * input. The code state survives recomposition.
 */
fun codeInput(
    modifier: j1.h_2?,
    onValueChange: ((String) -> Unit)?,
    composer: androidx.compose.runtime.k_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val currentComposer = composer.o(1969475047)
    val modifierDefault = defaults and 1
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (currentComposer.H(modifier)) 4 else 2) or changed
    }
    val onValueChangeDefault = defaults and 2
    var currentOnValueChange = onValueChange
    if (onValueChangeDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or if (currentComposer.k(onValueChange)) 32 else 16
    }
    // 18 is 0x12, meaning both slots are unchanged. Only then may the body be skipped.
    if ((dirty and 0x5b) == 18 && currentComposer.s()) {
        currentComposer.u()
    } else {
        val emptyModifier = j1.h_2.a_2.b
        if (modifierDefault != 0) {
            currentModifier = emptyModifier
        }
        // With bit 2 of defaults set, edits reach a callback that ignores them.
        currentOnValueChange = if (onValueChangeDefault != 0) DefaultValueChange else currentOnValueChange
        // The code state is created once with an empty string and stored in the slot. Later runs
        // read it back.
        var state = currentComposer.f()
        val empty = androidx.compose.runtime.k_2.a_2.a
        if (state === empty) {
            state = androidx.compose.foundation.b0_2.K("")
            currentComposer.C(state)
        }
        @Suppress("UNCHECKED_CAST")
        val otp = state as androidx.compose.runtime.p1_2<String>
        val input: String = otp.value

        // Pads the entered code with spaces to four cells
        val padded: CharSequence
        // Short codes are padded with spaces to four cells, so "12" becomes "12  ". Five or more
        // characters are shown in full, one cell each.
        if (4 <= input.length) {
            padded = input.subSequence(0, input.length)
        } else {
            val builder = StringBuilder(4)
            builder.append(input as CharSequence)
            for (index in 1..(4 - input.length)) {
                builder.append(' ')
            }
            padded = builder
        }
        val code = padded.toString()

        val boxMeasurePolicy = l0.f_2.e(j1.b_2.a_2.a, false)
        val boxKeyHash = currentComposer.P
        val boxLocalMap = currentComposer.P()
        val boxModifier = j1.g_2.d(currentComposer, emptyModifier)
        val constructor = g2.g_2.a_2.b_5
        val applier = currentComposer.a
        if (applier !is androidx.compose.runtime.e_2) {
            RootIndicators.invalidApplier()
        }
        currentComposer.r()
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
        if (currentComposer.O || currentComposer.f() != boxKeyHash) {
            androidx.compose.foundation.i1_2.e(boxKeyHash, currentComposer, boxKeyHash, setKeyHash)
        }
        val setModifier = g2.g_2.a_2.d_4
        RootIndicators.updateNode(currentComposer, boxModifier, setModifier)

        val rowMeasurePolicy = l0.h0_2.a(l0.b_2.a, j1.b_2.a_2.j, currentComposer, 0)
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
        // The cell loop runs inside its own group, which is closed with T(false) after the loop.
        currentComposer.e(767421453)
        val length = code.length
        val digits: List<Char> = when (length) {
            0 -> emptyList()
            1 -> listOf(code[0])
            else -> code.toCollection(ArrayList(code.length))
        }
        // One bordered cell per character
        digits.forEachIndexed { _, digit ->
            val cell = androidx.compose.foundation.l_2.c(
                androidx.compose.foundation.layout.d_2.g(androidx.compose.foundation.layout.e_2.l(currentModifier, 64f), 0f, 0f, 12f, 0f, 11),
                p1.v_2.c
            )
            // Each cell has a border of width 2 and corners of 4.
            val borderColor = l2.b_2.a(R.color.border, currentComposer)
            val shape = p0.f_2.a(4)
            val borderBrush = y0_2(borderColor)
            val cellModifier = cell.e(BorderModifierNodeElement(2f, borderBrush, shape))
            val text = digit.toString()
            val textColor = l2.b_2.a(R.color.text_primary, currentComposer)
            val fontWeight = u2.y_2.e
            val fontFamily = Fonts.fontFamily()
            val fontSize = RootIndicators.sp(16)
            val style = p2.g0_2(textColor, fontSize, fontWeight, fontFamily, 0L, 3, 0L, 16744408)
            // The cells get NoOpValueChange, so edits in a cell are dropped. Input goes only
            // through HiddenTextField.
            v0.a2_2.a(
                text, NoOpValueChange, cellModifier, false, false, style, null, null, null, null, null, null, null, false, null, null,
                null, false, 0, 0, null, null, null, currentComposer, 48, 0, 0, 8388568
            )
        }
        currentComposer.T(false)
        // Closes the row; the outer box is closed after the hidden field.
        currentComposer.T(true)
        val currentCode = otp.value
        // The callback is rebuilt only when the state or the caller's callback changes. Otherwise
        // the stored one is reused.
        val changedState = currentComposer.H(otp) or currentComposer.H(currentOnValueChange)
        var onCodeChange = currentComposer.f()
        if (changedState || onCodeChange === empty) {
            val callback = currentOnValueChange
            // The state is written first so the cells redraw, then the caller gets the new code. A
            // null onValueChange without bit 2 of defaults throws here on the first edit.
            onCodeChange = { newCode: String ->
                otp.value = newCode
                callback!!.invoke(otp.value)
            }
            currentComposer.C(onCodeChange)
        }
        @Suppress("UNCHECKED_CAST")
        HiddenTextField(currentCode, onCodeChange as (String) -> Unit, currentComposer, 0)
        currentComposer.T(true)
    }
    val scope = currentComposer.X()
    if (scope != null) {
        // The resolved modifier and callback are captured so a restart reuses them.
        val restartModifier = currentModifier
        val restartOnValueChange = currentOnValueChange
        // Re-runs this input with the same arguments on recomposition
        scope.d = { nextComposer: androidx.compose.runtime.k_2, _: Int ->
            codeInput(restartModifier, restartOnValueChange, nextComposer, f2_2.n(changed or 1), defaults)
        }
    }
}
