/*
 * Draws the brand image with no parameters. FillHeight scales the image to match the 40dp height
 * while keeping its aspect ratio, so a wider image is cut at the sides and a narrower one leaves
 * empty space.
 */
package app.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quanotec.club.R

@Composable
fun BrandLogo() {
    // Fixed 122 by 40dp box. Accessibility services announce the description string for the logo.
    Image(
        painter = painterResource(
            id = R.drawable.img_logo
        ),
        contentDescription = "Acme Logo",
        modifier = Modifier.size(
            width = (122).dp,
            height = 40.dp,
        ),
        contentScale = ContentScale.FillHeight
    )
}
