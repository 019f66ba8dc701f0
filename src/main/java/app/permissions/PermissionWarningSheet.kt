package app.permissions

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.quanotec.club.R

/**
 * Shows the warning card in a bottom sheet only while showWarning is set. Closing the sheet and
 * the card's button both run onAcceptAction.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionWarningSheet(
    showWarning: Boolean,
    title: String,
    subTitle: String,
    tiles: List<String>,
    ctaText: String,
    onAcceptAction: () -> Unit,
) {
    if (showWarning) {
        // The top corners are rounded by 16 and the bottom corners stay square.
        ModalBottomSheet(
            onDismissRequest = onAcceptAction,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        ) {
            showWarning(R.drawable.ic_alert, title, subTitle, tiles, ctaText, onAcceptAction)
        }
    }
}
