/*
 * Draws a compact confirmation chip: a tick icon and the given message side by side on a black
 * rounded-rectangle background. The `Box` supplies only the background, corner shape and inset,
 * while the `Row` centres the icon vertically against the text, so a message that wraps over
 * several lines keeps the tick at the middle of its height. Sizes, colours and font are fixed
 * here; the caller controls only the text and where the chip is placed.
 */
package app.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appFontFamily
import com.quanotec.club.R

/**
 * Displays a message next to a tick icon on a black rounded background.
 */
@Composable
fun TickMessage(message: String) {
    // The background comes before the padding, so the black rounded shape also covers the 16dp
    // inset around the row.
    Box(
        modifier = Modifier
            .background(
                color = Color.Black,
                shape = RoundedCornerShape(
                    (8f).dp
                )
            )
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The `Box` wraps this row's width, so the chip grows with the message up to whatever the
        // parent allows. For example, a 300dp-wide parent leaves 300 - 32 - 19.5 - 8 = 240.5dp for
        // the text.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fixed 19.5dp tick. Accessibility services read "Tick" as its description.
            Image(
                painter = painterResource(
                    id = R.drawable.ic_tick
                ),
                contentDescription = "Tick",
                modifier = Modifier.size(
                    (19.5).dp
                )
            )
            // Fixed 8dp gap between the icon and the message.
            Spacer(
                modifier = Modifier.width(8f.dp),
            )
            // Lines and length are not limited, so long messages wrap inside the padded box.
            Text(
                text = message,
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                fontFamily = appFontFamily(),
                style = TextStyle(
                    color = colorResource(R.color.tick_message_text)
                )
            )
        }
    }
}
