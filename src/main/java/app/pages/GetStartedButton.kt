/*
 * Renders a pill-shaped get-started button whose label comes from GetStartedButtonHolder; a click
 * first records a marketing analytics event and then runs the caller's onClick.
 */
package app.pages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsTracker

@Composable
fun GetStartedButton(onClick: () -> Unit) {
    // Vertical padding is zero, so the fixed 40 dp height alone sets the button's size around the
    // label row.
    Button(
        shape = MaterialTheme.shapes.extraLarge,
        colors = ButtonDefaults.buttonColors(containerColor = Color.Cyan),
        modifier = Modifier.height(40.dp),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 0.dp),
        content = GetStartedButtonHolder.getStartedContent,
        onClick = {
            AnalyticsTracker.trackMarketingEvent("wealth_onboard_splash_start_click", mapOf("onboarding" to "yes"))
            onClick()
        }
    )
}
