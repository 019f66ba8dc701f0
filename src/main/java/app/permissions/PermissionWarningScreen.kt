/*
 * Builds the warning card from its parameters alone and keeps no state. Fonts, the drawable and
 * the button color come from app resources. Bullets are numbered from 1 by their list position.
 * The support address is set in bold only inside the second bullet. The button simply calls the
 * given callback, so the caller decides what accepting does.
 */
package app.permissions

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quanotec.club.R

/**
 * Warning card with an icon, title, description, numbered bullets and a full-width button.
 */
@Composable
fun showWarning(
    iconRes: Int,
    title: String,
    description: String,
    bulletPoints: List<String>,
    buttonText: String,
    onButtonClick: () -> Unit,
) {
    // By value, largeSpacing is 16dp and regularSpacing is 20dp, so the "regular" one is larger.
    // The card's corner radius uses 16 and its inner padding uses 20.
    val largeSpacing = 16.dp
    val regularSpacing = 20.dp
    val bold = FontFamily(Font(R.font.inter_bold))
    val regular = FontFamily(Font(R.font.inter_regular))
    // The background is applied before padding, so the 20dp padding falls inside the white rounded
    // area rather than outside it.
    Box(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(largeSpacing))
            .padding(regularSpacing)
    ) {
        // Only the icon appears centered, because the title and description fill the width and
        // keep their default start alignment.
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // Warning Icon
            Image(painterResource(iconRes), "warning", Modifier.size(48.dp))

            // Title
            Text(title, Modifier.fillMaxWidth(), color = Color.Black, fontSize = 20.sp, fontFamily = bold)

            // Description
            Text(
                description,
                Modifier.padding(top = regularSpacing).fillMaxWidth(),
                color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = regular
            )

            // Spacing 16
            Spacer(Modifier.height(largeSpacing))

            // Bullet Points List
            // Each bullet is its own row. Only the first has no top padding and the rest get 12,
            // so rows sit 12 apart.
            bulletPoints.forEachIndexed { index, bulletText ->
                // The support address in the second bullet is shown bold
                val finalText = buildAnnotatedString {
                    // Only the bullet at index 1 is checked, with a case-sensitive match since
                    // ignoreCase is false. The address in any other bullet stays plain text.
                    if (index == 1 && bulletText.contains("support@company.example", false)) {
                        // Splitting on the address keeps the text around it. For example, "Write
                        // to <address> today" splits into "Write to " and " today", which sit on
                        // either side of the bold copy.
                        val split = bulletText.split("support@company.example")
                        append(split.first())
                        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold, fontFamily = bold)) {
                            append("support@company.example")
                        }
                        if (split.size > 1) {
                            append(split.last())
                        }
                    } else {
                        append(bulletText)
                    }
                }
                // weight(1f) gives the bullet text the width left after its number. A long bullet
                // therefore wraps beside its number instead of under it.
                Row(Modifier.fillMaxWidth().padding(top = if (index == 0) 0.dp else 12.dp)) {
                    // Bullet numbering text (1. 2. 3.)
                    Text(
                        "${index + 1}.", Modifier.padding(end = 8.dp),
                        color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = regular
                    )
                    // Bullet text
                    Text(
                        finalText, Modifier.weight(1f),
                        color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = regular
                    )
                }
            }

            // Space 44
            Spacer(Modifier.height(44.dp))

            // Action Button
            Button(
                onButtonClick,
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.button_enabled))
            ) {
                // This text sets no font family, so the button label uses the theme's default font
                // and not the loaded bold or regular families.
                Text(buttonText, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
