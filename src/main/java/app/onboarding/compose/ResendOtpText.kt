/*
 * Shows the resend text from R.string.resend_otp. It unlocks after a 60-second countdown and locks
 * again for another 60 seconds after each tap. Two remembered states drive it: secondsLeft counts
 * down inside a LaunchedEffect keyed on isCountingDown. isCountingDown gates taps, picks the
 * colour of the text and its underline, and shows the " in mm:ss" suffix. A tap calls onResendOtp
 * and restarts the countdown by flipping that key.
 */
package app.onboarding.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import kotlinx.coroutines.delay

import app.theme.appFontFamily
import com.quanotec.club.R

@Composable
fun ResendOtpText(onResendOtp: () -> Unit) {
    // Starts locked at 60 seconds, so resend is unavailable from the first composition until the
    // countdown finishes.
    var secondsLeft by remember { mutableStateOf(60) }
    // True while taps are ignored; flipping it relaunches the countdown effect below.
    var isCountingDown by remember { mutableStateOf(true) }
    val context = LocalContext.current
    // derivedStateOf re-reads isCountingDown, so the color switches when the countdown ends;
    // context is captured only once, at first composition.
    val textColor = remember {
        derivedStateOf {
            if (isCountingDown) {
                Color(ContextCompat.getColor(context, R.color.otp_resend_disabled))
            } else {
                Color(ContextCompat.getColor(context, R.color.otp_resend_enabled))
            }
        }
    }

    // Ticks the timer down once per second; resending is locked until it reaches zero
    LaunchedEffect(isCountingDown) {
        // The effect is keyed on isCountingDown, so setting it to false relaunches the effect, and
        // this check turns that run into a no-op.
        if (isCountingDown) {
            // Each pass waits one second, so starting from 60 the loop ends after about 60 seconds
            // with secondsLeft at 0.
            while (secondsLeft > 0) {
                // delay is cancellable, so leaving composition stops the loop mid-count.
                delay(1000L)
                // Each decrement recomposes the timer text, so 59 shows as "00:59".
                secondsLeft -= 1
            }
            // Reached only when the loop finishes and the effect was not cancelled first.
            isCountingDown = false
        }
    }

    // Gives minutes and seconds, so 60 shows as "01:00" and 5 as "00:05".
    val timeText = String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60)
    // Centres the link and the time suffix against each other on both axes.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.resend_otp),
            modifier = Modifier
                // Underline drawn just below the text in the current text color
                .drawBehind {
                    // toPx converts the 1dp stroke to pixels for the current density.
                    val strokeWidth = 1.dp.toPx()
                    // Places the underline 1dp below the bottom edge of the text.
                    val y = size.height + 1.dp.toPx()
                    // The line spans the full text width and reads textColor when drawing, so it
                    // changes colour together with the text.
                    drawLine(
                        color = textColor.value,
                        start = Offset(0.0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = strokeWidth
                    )
                }
                .clickable {
                    // Taps during the countdown are ignored.
                    if (!isCountingDown) {
                        onResendOtp()
                        // The timer must be positive before the relaunched effect runs; otherwise
                        // its loop would exit at once and end the countdown immediately.
                        secondsLeft = 60
                        // Setting the key back to true relaunches the effect, which counts down
                        // from the 60 just written.
                        isCountingDown = true
                    }
                },
            style = TextStyle(
                color = textColor.value,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily()
            )
        )
        // The time suffix is shown only while resending is locked.
        if (isCountingDown) {
            // The suffix always uses the disabled colour and the default font, since it is shown
            // only during the countdown.
            Text(
                text = " in $timeText",
                style = TextStyle(color = Color(ContextCompat.getColor(context, R.color.otp_resend_disabled)))
            )
        }
    }
}
