/*
 * Shows a single-line numeric text field for a mobile number that keeps its own text and cursor
 * state and reports each accepted edit to the caller. Each edit is stripped to digits. It is
 * cleared unless the first digit is 6 to 9, and it is cut to ten digits before being stored and
 * passed to onValueChange.
 */
package app.onboarding.compose

import com.quanotec.club.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp

/**
 * The default focusRequester is evaluated on every call, so each recomposition gets a new one, and
 * a caller must pass its own instance to request focus from outside.
 */
@Composable
fun PhoneNumberField(
    number: String, // Initial phone number
    hintText: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester()
) {
    // Use TextFieldValue to manage text and selection state
    val state = remember {
        // This is keyed on nothing, so number is read only on first composition, with the cursor
        // placed after its last character.
        mutableStateOf(
            TextFieldValue(
                text = number, // Initialize with the provided number
                selection = androidx.compose.ui.text.TextRange(number.length, number.length)
            )
        )
    }

    // The field shows the internal state, not the number parameter, so a caller changing number
    // later does not update the displayed text.
    TextField(
        value = state.value, // Set value from the internal state
        singleLine = true,
        onValueChange = { newValue ->
            // Keep digits only; a valid number starts with 6-9 and has at most 10 digits
            val filteredText = newValue.text.filter { it.isDigit() }

            val validText = if(filteredText.isNotEmpty() && filteredText[0] in '6'..'9') {
                // For example, typing "98765-43210x" filters to "9876543210", which starts with 9
                // and is kept whole, while "5123" fails the first-digit check and empties the
                // field entirely.
                filteredText.take(10)
            } else {
                ""
            }
            val newSelectionStart = newValue.selection.start.coerceIn(0, validText.length)

            // Update the internal state with the new text and cursor position
            state.value = TextFieldValue(
                text = validText,
                selection = androidx.compose.ui.text.TextRange(newSelectionStart, newSelectionStart)
            )

            // Notify the parent of the change
            onValueChange(validText)
        },
        textStyle = TextStyle(
            color = Color.Black,
            fontWeight = FontWeight.Normal
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
        placeholder = {
            // Hint shown while the field is empty
            Text(
                text = hintText,
                style = TextStyle(
                    color = colorResource(id = R.color.colorTintLightGray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        },
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color.Black,
            unfocusedTextColor = Color.Black,
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        ),
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
    )
}
