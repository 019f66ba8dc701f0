/*
 * The card keeps no state: number and onValueChange pass straight to PhoneNumberField. The
 * caller's modifier is applied first on the outer Box, ahead of the clip, fill and border, while
 * focusRequester goes onto the field's own modifier.
 */
package app.onboarding.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quanotec.club.R

/**
 * Draws a rounded, bordered card holding a flag, a short divider and the number input. modifier
 * and focusRequester fall back to defaults.
 */
@Composable
fun PhoneNumberCard(
    number: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
) {
    val cornerRadius = 12.dp
    // The clip, the fill and the border use the same radius of 12, so the white fill stays
    // inside the rounded border.
    val white = Color.White
    // Because modifier comes first, any padding the caller passes lies outside the clip and the
    // border.
    val card = modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(white)
        .fillMaxWidth()
        .border(1.dp, colorResource(R.color.border), RoundedCornerShape(cornerRadius))

    // Outer box holding the whole field
    Box(card) {
        // Row with flag, divider and the text input
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The flag's start padding reuses cornerRadius, 12dp, so it sits clear of the rounded
            // corner. Its null content description means accessibility services skip it.
            Image(
                painterResource(R.drawable.ic_flag_ng), null,
                Modifier.padding(start = cornerRadius).size(24.dp).background(white),
            )
            // An 8dp gap, then a 1 by 18dp divider line separating the flag from the text.
            Spacer(Modifier.width(8.dp))
            Box(Modifier.width(1.dp).height(18.dp).background(colorResource(R.color.divider)))
            // The hint text is read through the current Context from a string resource.
            val hint = LocalContext.current.getString(R.string.enter_mobile)
            // The default focusRequester is a new instance, so focus can be requested on the field
            // only when the caller passes its own.
            PhoneNumberField(number, hint, onValueChange, Modifier.focusRequester(focusRequester))
        }
    }
}
