/*
 * Renders the onboarding consent row: a checkbox followed by the terms sentence, whose two links
 * each open a fixed deep link. No state is kept here, so the caller holds `checked` and must pass
 * the new value back after `onCheckedChange` fires.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import routing.DeepLinkRouter
import com.quanotec.club.R

@Composable
fun TermsCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Read during composition because `LocalContext` is only available there; the click lambdas
    // run later and reuse this captured value.
    val context = LocalContext.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The two drawable ids are passed straight to ToggleCheckbox.
        ToggleCheckbox(checked, onCheckedChange, R.drawable.ic_checkbox_checked, R.drawable.ic_unchecked)
        Spacer(Modifier.width(4.dp))
        // The argument order matters: the first lambda is used for the terms link and the second
        // for the privacy link.
        TermsText(
            {
                // Both links open through the context captured from this composition.
                DeepLinkRouter.route(context, "exampleapp://dynamic.example?key=tnc")
            },
            {
                DeepLinkRouter.route(context, "exampleapp://dynamic.example?key=privacy-policy")
            }
        )
    }
}
