/*
 * Holds the Unlock label in the same RowScope lambda form that Button takes as content, for the
 * lock dialog's button.
 */
package app.unlock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object UnlockButtons {
    val unlockButton: @Composable RowScope.() -> Unit = {
        Text("Unlock", fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
