/*
 * Shows a fixed uppercase heading line in the app font and the primary dark text colour. No font
 * size is given here, so the size is not controlled by this function.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.appFontFamily
import com.quanotec.club.R

@Composable
fun WelcomeTitle() {
    // Fills the full width, so its placement does not depend on how the parent aligns children.
    Text(
        text = "WELCOME TO",
        modifier = Modifier.fillMaxWidth(),
        style = TextStyle(
            color = colorResource(R.color.dark_text_primary),
            fontWeight = FontWeight.W400,
            fontFamily = appFontFamily()
        )
    )
}
