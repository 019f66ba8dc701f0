/*
 * Holds the fixed, ordered list of walkthrough pages. All three reuse the same two drawables and
 * differ only in their text, and adding or removing an entry changes the page count everywhere at
 * once.
 */
package app.pages.model

import com.quanotec.club.R

/**
 * The walkthrough pages, in order. The pager count, the dots and the last-page check all read
 * this one list.
 */
object PageRepository {
    val pages: List<PageModel> = listOf(
        PageModel(R.drawable.walkthrough_logo, R.drawable.walkthrough_page, "Grow your savings", "with fixed returns"),
        PageModel(R.drawable.walkthrough_logo, R.drawable.walkthrough_page, "Start small", "from any amount"),
        PageModel(R.drawable.walkthrough_logo, R.drawable.walkthrough_page, "Earn up to 12%", "every year"),
    )
}
