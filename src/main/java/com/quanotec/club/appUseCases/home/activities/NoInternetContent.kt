/*
 * Wraps the no-internet screen for a ComposeView in HomeActivity. Invoking it inside a composition
 * draws the error image with a retry that clears this same view.
 */
package com.quanotec.club.appUseCases.home.activities

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

import app.unlock.showNetworkError

import com.quanotec.club.R

class NoInternetContent(
    private val composeView: ComposeView,
    private val homeActivity: HomeActivity
) {
    /**
     * Draws the no-internet screen. Its retry action is RetryPageLoadAction, which replaces
     * this view's content and reloads the page.
     */
    @Composable
    operator fun invoke() {
        showNetworkError(R.drawable.no_internet, RetryPageLoadAction(composeView, homeActivity))
    }
}
