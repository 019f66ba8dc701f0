/*
 * Builds one sentence with two underlined blue links and draws it with `ClickableText`, marking
 * each link with a string annotation named after it. A tap gives a character offset, and `onClick`
 * matches that offset against each tag's range to choose the callback. The tag strings used in the
 * builder and in the lookups must therefore stay identical.
 */
package app.onboarding.compose

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import app.theme.appFontFamily

@Composable
fun TermsText(onTermsClick: () -> Unit, onPrivacyClick: () -> Unit) {
    // Rebuilt on every recomposition. The `onClick` below closes over this same instance, so the
    // offsets it receives index into exactly the text that was drawn.
    val annotatedText = buildAnnotatedString {
        append("By proceeding, I agree to all the ")
        // The tag must match the one looked up in onClick; if the tag is renamed here, the lookup
        // must change too.
        pushStringAnnotation("Terms", "Terms")
        withStyle(
            SpanStyle(
                color = Color(0xFF3F83F8),
                fontSize = 12.sp,
                fontFamily = appFontFamily(),
                textDecoration = TextDecoration.Underline
            )
        ) {
            append("Terms & Conditions")
        }
        // Closing the annotation here keeps " & " from being clickable.
        pop()
        append(" & ")
        // Same pattern as the terms link: the `pop()` below closes this tag, so only "Privacy
        // Policy" falls inside its range.
        pushStringAnnotation("PrivacyPolicy", "PrivacyPolicy")
        withStyle(
            SpanStyle(
                color = Color(0xFF3F83F8),
                fontSize = 12.sp,
                fontFamily = appFontFamily(),
                textDecoration = TextDecoration.Underline
            )
        ) {
            append("Privacy Policy")
        }
        pop()
    }
    // This is the base style for the plain text; the span styles override it for the two links.
    val style = TextStyle(color = Color(0xFF475569), fontSize = 12.sp, fontFamily = appFontFamily())
    // Offsets count characters of `annotatedText`. The opening phrase is 34 characters long, so a
    // tap on the first letter of "Terms" gives offset 34 and calls `onTermsClick`. A tap at offset
    // 55, the "P" of "Privacy", calls `onPrivacyClick`.
    ClickableText(
        text = annotatedText,
        style = style,
        onClick = { offset ->
            // Dispatch by the annotation tag under the tapped character
            if (annotatedText.getStringAnnotations("Terms", offset, offset).firstOrNull() != null) {
                // Both checks run, but the two tagged ranges do not overlap, so a tap triggers at
                // most one handler. Taps on plain text trigger neither.
                onTermsClick()
            }
            if (annotatedText.getStringAnnotations("PrivacyPolicy", offset, offset).firstOrNull() != null) {
                onPrivacyClick()
            }
        }
    )
}
