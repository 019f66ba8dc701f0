/*
 * Draws a stateless icon toggle: the caller owns the checked state and supplies both drawable ids,
 * and a tap only reports the inverted value through the callback.
 */
package app.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun ToggleCheckbox(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    isCheckedIcon: Int,
    isUnCheckedIcon: Int,
    modifier: Modifier = Modifier,
    color: Color? = null,
) {
    // Only the resource for the current state is loaded, so a recomposition with a new isChecked
    // swaps the image.
    val icon =
        if (isChecked) painterResource(id = isCheckedIcon) else painterResource(id = isUnCheckedIcon)
    val description = if (isChecked) "Checked" else "Unchecked"
    // Because size comes before clickable and padding, the whole 24dp box is tappable while the
    // icon draws inset at 16dp; a null color leaves it untinted.
    Image(
        painter = icon,
        contentDescription = description,
        modifier = modifier
            .size(24.dp)
            .clickable { onCheckedChange(!isChecked) }
            .padding(4.dp),
        colorFilter = if (color != null) ColorFilter.tint(color) else null,
    )
}
