/*
 * Renders a full-width 44dp pill button with a bold white label in the app font. enabled defaults
 * to false, so a caller that omits it gets a button in the disabled colour that ignores taps; the
 * caller must compute and pass enabled itself.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.theme.appFontFamily
import com.quanotec.club.R

@Composable
fun ActionButton(onClick: () -> Unit, text: String, enabled: Boolean = false, modifier: Modifier = Modifier) {
    // The container color follows enabled, so the button changes color whenever it is enabled or
    // disabled.
    val colors = ButtonDefaults.buttonColors(
        if (enabled) colorResource(R.color.button_enabled) else colorResource(R.color.colorButtonDisabled),
        disabledContainerColor = colorResource(R.color.colorButtonDisabled)
    )
    // RoundedCornerShape(100) is a percentage, so with the 44dp height both ends are fully round.
    // The caller's modifier comes first, and the fixed height and full width are appended after
    // it.
    Button(
        onClick = onClick,
        modifier = modifier.height(44.dp).fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(100),
        colors = colors
    ) {
        // The label colour is fixed white in both the enabled and the disabled state; only the
        // container colour changes.
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily()
            )
        )
    }
}
