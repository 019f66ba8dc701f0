/*
 * Offers a numeric-keyboard field that is never seen and sanitizes each edit. The result goes both
 * to the caller and back into the field's own remembered TextFieldValue, so what the caller
 * receives and what the field holds stay identical. The field takes focus when it first appears,
 * so the keyboard can open without a tap. ImeAction.Done shows a done key rather than a next or
 * search key.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.material3.TextField

/**
 * Invisible input that keeps only the digits typed, at most the first four.
 */
@Composable
fun HiddenTextField(
    otp: String,
    onTextChanged: (String) -> Unit
) {
    // Remembered once without a key, so later changes to otp never reset the field. The caret
    // starts at the end.
    var textFieldValue by remember {
        // Seeding the caret with otp.length puts it after "12" at index 2. Each accepted edit
        // below replaces this value wholesale, so the caret goes back to the end after every
        // keystroke.
        mutableStateOf(value = TextFieldValue(
            text = otp,
            selection = TextRange(
                start = otp.length,
                end = otp.length
            )
        ))
    }

    // Attached through the modifier below; the effect uses it to request focus.
    val focusRequester = FocusRequester()

    // Keyed on Unit, so this runs only when the field first enters composition.
    LaunchedEffect(key1 = Unit) {
        // The effect runs after composition has been applied, so the field's focusRequester
        // modifier is already in place when focus is requested.
        focusRequester.requestFocus()
    }

    // Non-digits are dropped before the four-character limit, so "12a345" becomes "1234". The
    // caller receives exactly the text shown, with the caret at the end. Zero alpha hides the
    // field, but it still takes 60dp of height and can take focus.
    TextField(
        value = textFieldValue,
        onValueChange = { newValue: TextFieldValue ->
            val digits: String = newValue.text.filter { it.isDigit() }
            val text: String = if (digits.isNotEmpty()) digits.take(4) else ""

            onTextChanged(text)

            textFieldValue = TextFieldValue(
                text = text,
                selection = TextRange(
                    start = text.length,
                    end = text.length
                )
            )
        },
        modifier = Modifier
            .alpha(0f)
            .fillMaxWidth()
            .height(60.dp)
            .focusRequester(focusRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
    )
}
