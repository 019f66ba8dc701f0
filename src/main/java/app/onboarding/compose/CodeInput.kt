/*
 * Draws a row of disabled text cells that mirror a code held in remembered state. An invisible
 * HiddenTextField is laid over them in the same Box and takes the keystrokes. It filters each edit
 * and writes the result into this state, then onValueChange passes the new code to the caller, and
 * the cells redraw from the state on the next recomposition.
 */
package app.onboarding.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appFontFamily
import com.quanotec.club.R

/**
 * Shows the code as read-only cells, at least four, while a hidden text field takes the real
 * input. The code state survives recomposition.
 */
@Composable
fun CodeInput(
    modifier: Modifier = Modifier,
    // By default, edits reach a callback that ignores them.
    onValueChange: (String) -> Unit = DefaultValueChange,
) {
    // The code state is created once with an empty string and kept across recompositions.
    val otp = remember { mutableStateOf("") }
    val input: String = otp.value

    // Pads the entered code with spaces to four cells
    val padded: CharSequence
    // Short codes are padded with spaces to four cells, so "12" becomes "12  ". Five or more
    // characters are shown in full, one cell each.
    if (4 <= input.length) {
        padded = input.subSequence(0, input.length)
    } else {
        val builder = StringBuilder(4)
        builder.append(input)
        // The range runs from 1 to 4 minus the length, so an empty code adds four spaces and a
        // three-character code adds one.
        for (index in 1..(4 - input.length)) {
            builder.append(' ')
        }
        padded = builder
    }
    // HiddenTextField never passes more than four digits, so in practice code is always four
    // characters and the row has four cells.
    val code = padded.toString()

    Box {
        // The hidden field is the later child of the Box, so it is drawn over this row and
        // receives the touches.
        Row(verticalAlignment = Alignment.Top) {
            // One bordered cell per character
            code.forEach { digit ->
                // Each cell has a border of width 2 and corners of 4.
                val cellModifier = modifier
                    .width(64.dp)
                    .padding(end = 12.dp)
                    .background(Color.White)
                    .border(2.dp, colorResource(R.color.border), RoundedCornerShape(4))
                // Width is set before padding, so each cell is 64dp overall, but its white
                // background and border cover only 52dp, leaving a 12dp gap before the next cell.
                // The centred style puts each single character in the middle of that space.
                val style = TextStyle(
                    color = colorResource(R.color.text_primary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = appFontFamily(),
                    textAlign = TextAlign.Center,
                )
                // The cells get NoOpValueChange, so edits in a cell are dropped. Input goes only
                // through HiddenTextField.
                OutlinedTextField(
                    value = digit.toString(),
                    onValueChange = NoOpValueChange,
                    modifier = cellModifier,
                    enabled = false,
                    readOnly = false,
                    textStyle = style,
                    singleLine = true,
                )
            }
        }
        // The state is written first so the cells redraw, then the caller gets the new code.
        HiddenTextField(otp.value) { newCode: String ->
            otp.value = newCode
            // The caller sees only filtered codes of at most four digits, never the raw
            // keystrokes.
            onValueChange.invoke(otp.value)
        }
    }
}
