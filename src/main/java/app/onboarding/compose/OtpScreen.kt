/*
 * Renders the one-time-code entry step as a padded column with a back button, titles, a code
 * input, an optional error and a resend link, and pins a Submit button to the bottom. The typed
 * code lives in local state. Submit becomes clickable only when that code is exactly four
 * characters, and it then passes the code to onOtpSubmit.
 */
package app.onboarding.compose

import com.quanotec.club.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.pages.BackButton

@Composable
fun OtpScreen(
    otp: String = "",
    errorMessage: String? = null,
    onOtpSubmit: (String) -> Unit,
    onResendOtp: () -> Unit,
    onBackPress: () -> Unit
) {
    // This is seeded from otp only on first composition, because remember has no key, so a later
    // otp argument does not replace what was typed.
    val currentOtp = remember { mutableStateOf(otp) }
    // This is recomputed only when currentOtp changes, and the check is for an exact length: "123"
    // gives false, "1234" gives true and "12345" gives false.
    val isOtpValid = remember { derivedStateOf { currentOtp.value.length == 4 } }

    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.colorNavBar))
            .fillMaxWidth()
            .fillMaxHeight()
    ) {

        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {

            Spacer(modifier = Modifier.height(32.dp))

            BackButton(onClick = onBackPress)

            Spacer(modifier = Modifier.height(32.dp))

            WelcomeTitle()

            Spacer(modifier = Modifier.height(12.dp))

            BrandLogo()

            Spacer(modifier = Modifier.height(48.dp))

            ContentText(text = "Enter OTP sent to your mobile number")

            Spacer(modifier = Modifier.height(4.dp))

            CodeInput { newText ->
                currentOtp.value = newText
            }

            ErrorMessage(message = errorMessage)

            ResendOtpText(onResendOtp = onResendOtp)
        }

        // The outer column fills the full height, so this weighted spacer takes the leftover space
        // and pushes the Submit button to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        ActionButton(
            text = "Submit",
            enabled = isOtpValid.value,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = { onOtpSubmit(currentOtp.value) }
        )
    }
}
