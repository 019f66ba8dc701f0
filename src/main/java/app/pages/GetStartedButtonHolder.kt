/*
 * Holds the content that GetStartedButton shows: a centered row with the label text, an 8 dp gap
 * and an arrow icon, both drawn in the same color.
 */
package app.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quanotec.club.R
import app.theme.appFontFamily

object GetStartedButtonHolder {
    /**
     * Because this is a single value on an object, every button gets the same content lambda; it
     * runs inside the Button's RowScope and nests its own centered Row.
     */
    val getStartedContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "GET STARTED",
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = Color(0xFF036872),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = appFontFamily()
                )
            )
            Spacer(Modifier.width(8.dp))
            // The clipToBounds modifier keeps the drawable from painting outside the icon's layout
            // bounds.
            Icon(
                painterResource(R.drawable.ic_arrow),
                contentDescription = "Arrow",
                modifier = Modifier.clipToBounds(),
                tint = Color(0xFF036872)
            )
        }
    }

}
