/*
 * Declares one family from three bundled font weights, shared by every screen through fontFamily.
 */
package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.quanotec.club.R

/** The app's font, Inter, in the weights res/font holds; the screens pick the weight. */
val fontFamily: FontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_bold, FontWeight.Bold),
)

/**
 * Returns the same shared instance on every call.
 */
fun appFontFamily(): FontFamily = fontFamily
