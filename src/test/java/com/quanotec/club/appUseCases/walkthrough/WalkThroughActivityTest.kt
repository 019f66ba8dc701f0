/*
 * A Compose UI test of WalkThroughActivity, launched by createAndroidComposeRule. It checks the
 * first page's text, swipes left twice, and clicks GET STARTED. It then expects
 * walk_through_status to be stored as true in AppPreferences and LoginActivity to have been
 * started.
 */
package com.quanotec.club.appUseCases.walkthrough

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import app.prefs.AppPreferences
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity
import com.quanotec.club.appUseCases.walkthrough.activities.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The walkthrough is swiped to its last page, whose "get started" stores that it was seen and opens login. */
@RunWith(RobolectricTestRunner::class)
class WalkThroughActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<WalkThroughActivity>()

    @Test
    fun getStartedOnTheLastPageStoresTheWalkthroughAndOpensLogin() {
        compose.onNodeWithText("Grow your savings").assertExists()
        // Two swipes from the first page land on the third, which the test treats as the last. The
        // button is then found there by its text.
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() } }
        compose.onNodeWithText("GET STARTED").performClick()

        // The value is read with a default of false, so the assertion passes only if the click
        // wrote true.
        assertTrue(AppPreferences.instance.getBoolean("walk_through_status", false))
        assertEquals(LoginActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
    }
}
