/*
 * A span that draws the text it covers in the app's green colour and the inter_medium font, both
 * read through the application context each time the text is drawn.
 */
package com.quanotec.club.helperPackages.utils

import android.text.TextPaint
import android.text.style.UnderlineSpan

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.quanotec.club.R
import com.quanotec.club.helperPackages.base.ClubApplication

class ChangeSubStringStyleUnderlineSpan() : UnderlineSpan() {

    /**
     * super is not called, so the paint's underline flag is not set by this span; only colour and
     * typeface change.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = ContextCompat.getColor(ClubApplication.context, R.color.green)
        textPaint.typeface =
            ResourcesCompat.getFont(ClubApplication.context, R.font.inter_medium)
    }
}
