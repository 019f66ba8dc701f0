package com.quanotec.club.appUseCases.home.activities

import android.view.View

import androidx.compose.ui.platform.ComposeView

import home.ui.ComposableSingletons

class HomeComposeInitializer(
    private val composeView: ComposeView,
    private val homeActivity: HomeActivity
) : Function0<Unit> {
    /**
     * Sets the bottom-sheet content and hides this view before loading the dynamic page.
     */
    override fun invoke() {
        composeView.setContent(ComposableSingletons.emptyContent)
        composeView.visibility = View.GONE
        homeActivity.loadDynamicPage()
    }
}
