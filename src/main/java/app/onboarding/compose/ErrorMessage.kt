/*
 * Renders an error line only when one is given. With null no Text is composed at all, so the
 * vertical padding also vanishes and the content below moves up.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appFontFamily
import com.quanotec.club.R

/**
 * Draws the message in the error colour at size 11 with 8 above and below. A null message draws
 * nothing.
 */
@Composable
fun ErrorMessage(message: String?) {
    // An empty string is not null, so it still draws a blank line with its padding.
    if (message != null) {
        Text(
            message,
            Modifier.fillMaxWidth().padding(vertical = 8.dp),
            style = TextStyle(color = colorResource(R.color.error), fontSize = 11.sp, fontFamily = appFontFamily()),
        )
    }
}
