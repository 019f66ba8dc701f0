package com.quanotec.club.appUseCases.home.activities

import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.ComposeView

import app.unlock.NetworkErrorScreen

import com.quanotec.club.R

class HomeComposeContent(
    private val composeView: ComposeView,
    private val homeActivity: HomeActivity
) : Function2<Composer, Int, Unit> {
    /**
     * Draws the no-internet screen. Its retry action is HomeComposeInitializer, which replaces
     * this view's content and reloads the page.
     */
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed and the composer may skip this group
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        NetworkErrorScreen.showNetworkError(R.drawable.no_internet, HomeComposeInitializer(composeView, homeActivity), composer, 0)
    }
}
