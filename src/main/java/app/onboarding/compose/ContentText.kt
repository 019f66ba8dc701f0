/*
 * Renders a string as full-width, 12sp, thin text in the secondary dark-text color and the app
 * font family; callers pass only the text, so all styling is fixed here.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.appFontFamily
import com.quanotec.club.R

/**
 * Full-width text for onboarding screens.
 */
@Composable
fun ContentText(
    text: String,
) {
    // Material3 Text lets the explicit fontSize override any size in style.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        fontSize = 12.sp,
        style = TextStyle(
            color = colorResource(R.color.dark_text_secondary),
            fontWeight = FontWeight.Thin,
            fontFamily = appFontFamily()
        )
    )
}
