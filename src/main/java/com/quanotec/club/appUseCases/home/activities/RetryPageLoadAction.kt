/*
 * Replaces the error content with empty content and hides the view before loadDynamicPage starts,
 * so the error screen is gone by the time the page load begins.
 */
package com.quanotec.club.appUseCases.home.activities

import android.view.View

import androidx.compose.ui.platform.ComposeView

import home.ui.ComposableSingletons

class RetryPageLoadAction(
    private val composeView: ComposeView,
    private val homeActivity: HomeActivity
) : Function0<Unit> {
    /**
     * Empties this view (the no-internet screen) and hides it before loading the dynamic page.
     */
    override fun invoke() {
        composeView.setContent(ComposableSingletons.emptyContent)
        composeView.visibility = View.GONE
        homeActivity.loadDynamicPage()
    }
}
