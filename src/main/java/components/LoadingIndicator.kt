/*
 * Renders the message as white 14sp text; the background is applied before the padding, so the
 * dark fill also covers the 16dp side and 8dp top and bottom insets around the text.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A short message in a dark rounded pill, as Home shows it at the bottom of the screen. */
@Composable
fun LoadingIndicator(message: String) {
    Text(
        message,
        color = Color.White,
        fontSize = 14.sp,
        modifier = Modifier
            .background(Color(0xE6101828), RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
