/*
 * Holds the Try again label as a RowScope composable lambda, the type Button expects for content,
 * so it passes straight in.
 */
package app.unlock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TryAgainButtons {
    val tryAgainButton: @Composable RowScope.() -> Unit = {
        Text("Try again", fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
