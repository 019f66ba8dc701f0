/*
 * Draws a horizontal line filled with a left-to-right color gradient, which by default goes from
 * black to cyan in the middle and back to black.
 */
package app.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun GradientDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    colors: List<Color> = listOf(Color.Black, Color.Cyan, Color.Black)
) {
    // An end x of positive infinity stretches the gradient across the box's full width, whatever
    // width it is measured at.
    Box(
        modifier = modifier
            .height(thickness)
            .background(
                Brush.linearGradient(
                    colors = colors,
                    start = Offset(0f, 0f),
                    end = Offset(Float.POSITIVE_INFINITY, 0f),
                )
            )
    )
}
