/*
 * Shows the walkthrough screen as Compose content inside an inflated ComposeView layout and logs
 * marketing analytics events on load. When the user taps start, it logs a click event, opens
 * login, records in app preferences that the walkthrough was seen, and closes this activity's task
 * stack.
 */
package com.quanotec.club.appUseCases.walkthrough.activities

import android.os.Bundle
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import app.analytics.AnalyticsTracker
import app.feature.FeatureActivity
import databinding.ActivityBinding
import app.permissions2.LoginNavigator
import app.prefs.AppPreferences
import app.prefs.PutBoolean
import app.pages.WalkThroughContent
import com.quanotec.club.R

class WalkThroughActivity : FeatureActivity() {

    private lateinit var binding: ActivityBinding

    /**
     * Created on first use, so the navigator is built only when the start button is tapped.
     */
    private val navigator = lazy { LoginNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the inflated layout's root is itself the ComposeView
        val view = layoutInflater.inflate(R.layout.activity_walk_through, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws a ClassCastException if the layout root is not a ComposeView.
        val composeView = view as ComposeView
        binding = ActivityBinding(composeView, composeView)
        setContentView(binding.root)

        // Lets the window draw beyond the screen bounds, behind the system bars.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        )

        AnalyticsTracker.trackMarketingEvent(
            "wealth_onboard_splash_load",
            mapOf("onboarding" to "yes"),
        )

        AnalyticsTracker.trackMarketingEvent(
            "walk_through_screen",
            mapOf("marketing_event" to "yes"),
        )

        binding.composeView.setContent {
            WalkThroughContent(
                onClickStart = ::onLetsTwelvePercentClicked,
            )
        }
    }

    private fun onLetsTwelvePercentClicked() {
        AnalyticsTracker.trackMarketingEvent(
            "walk_through_lets_12_percent_clicked",
            mapOf("marketing_event" to "yes"),
        )
        navigator.value.openLogin()
        AppPreferences.edit(PutBoolean("walk_through_status", true))
        // Finishes this activity and any below it in the same task, so Back does not return here.
        finishAffinity()
    }
}
