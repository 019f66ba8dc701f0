package theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.quanotec.club.R

/** The upgrade sheet's font (res/font/montserrat: a copy of a font this machine has). */
val montFontFamily = FontFamily(Font(R.font.montserrat))
