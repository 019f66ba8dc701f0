/*
 * Compose UI tests on Robolectric with a fixed 360x800 dp screen. One test drives
 * PhoneNumberScreen's single text field and its Continue button. The other runs ResendOtpText on a
 * manually advanced clock to check the one-minute resend lockout.
 */
package app.onboarding.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules login rests on: the phone number's form, and the resend countdown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LoginRulesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun continueNeedsTenDigitsStartingWithSixToNine() {
        var submitted = ""
        compose.setContent { PhoneNumberScreen(onNumberSubmit = { submitted = it }) }
        val field = compose.onNode(hasSetTextAction())
        // Reads the field's content as stored, after any filtering.
        fun typed() = field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text

        field.performTextInput("5987654321")
        // Input starting with 5 is rejected whole, leaving the field empty.
        assertEquals("", typed())
        field.performTextReplacement("+91 98765-4321")
        // Only digits are kept, capped at ten: "+91 98765-4321" holds the eleven digits
        // 91987654321 and becomes 9198765432.
        assertEquals("9198765432", typed())
        field.performTextReplacement("987654321")
        // Nine digits leave Continue disabled.
        compose.onNodeWithText("Continue").assertIsNotEnabled()

        field.performTextInput("0")
        // The digits are drawn black on the field's white.
        val layout = mutableListOf<TextLayoutResult>()
        // The action fills the list with the field's current layout, whose input style holds the
        // text colour.
        field.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        assertEquals(Color.Black, layout[0].layoutInput.style.color)
        compose.onNodeWithText("Continue").assertIsEnabled().performClick()
        assertEquals("9876543210", submitted)
    }

    @Test
    fun resendWaitsForTheCountdown() {
        var resent = 0
        // Time moves only when the test advances it, so the countdown shifts exactly by the
        // amounts given.
        compose.mainClock.autoAdvance = false
        compose.setContent { ResendOtpText { resent++ } }
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText(" in 01:00").assertExists()

        // A tap during the countdown is ignored, as resent stays 0.
        compose.onNodeWithText("Resend OTP").performClick()
        compose.mainClock.advanceTimeBy(59_000)
        compose.onNodeWithText(" in 00:01").assertExists()
        assertEquals(0, resent)

        // 1.1 s more brings the total past 60 s, which ends the countdown.
        compose.mainClock.advanceTimeBy(1_100)
        compose.onNodeWithText(" in 00:01").assertDoesNotExist()
        compose.onNodeWithText("Resend OTP").performClick()
        compose.mainClock.advanceTimeByFrame()
        assertEquals(1, resent)
        // A successful resend restarts the countdown from 01:00.
        compose.onNodeWithText(" in 01:00").assertExists()
    }
}
