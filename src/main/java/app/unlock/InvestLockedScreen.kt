/*
 * Draws a modal lock prompt. When dialogVisibility is true it opens a Compose Dialog holding a
 * white rounded card with a lock icon, a title, an explanation and a full-width Unlock button;
 * when it is false it draws nothing. Back presses and outside taps do not close the dialog on
 * their own. A tap on the button goes to onUnlockClick and a back press goes to onBackPress, so
 * the caller decides what each does. The button label comes from UnlockButtons.
 */
package app.unlock

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quanotec.club.R

@Composable
fun showLockedScreen(
    dialogVisibility: Boolean,
    onDismiss: () -> Unit,
    onUnlockClick: () -> Unit,
    onBackPress: () -> Unit,

    ) {

    // The caller owns visibility: nothing here hides the dialog, so setting dialogVisibility to
    // false removes the Dialog on the next recomposition.
    if (dialogVisibility) {
        // Both dismiss flags are false, so neither a back press nor a tap outside the card calls
        // onDismiss.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            // Background comes before padding in the modifier chain, so the 20dp padding sits
            // inside the white card rather than around it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(20.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Lock drawable resource
                    Image(
                        painter = painterResource(R.drawable.lock_icon),
                        contentDescription = "Lock Icon",
                        modifier = Modifier.size(48.dp).clip(CircleShape)
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Acme Vault is locked",
                        color = Color(0xFF000000),
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.inter_bold))
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "For security reasons, please unlock your app to proceed.",
                        color = Color.Gray,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Light,
                        fontFamily = FontFamily(Font(R.font.inter_bold))
                    )
                    Spacer(Modifier.height(8.dp))
                    // Button background taken from a color resource
                    Button(
                        onClick = onUnlockClick,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.button_enabled)),
                        content = UnlockButtons.unlockButton
                    )
                }
            }
            // Back does not dismiss the dialog, so this handler is what reacts to it. Enabled is
            // fixed at true, so every back press while the dialog shows reaches onBackPress.
            BackHandler(enabled = true) {
                onBackPress()
            }
        }
    }
}
