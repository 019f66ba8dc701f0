package app.pages

import androidx.compose.foundation.pager.PagerState
import app.pages.model.PageRepository

// Scrolls the pager one page forward, stopping at the last page.
suspend fun HorizontalSliderScrollEffect(pagerState: PagerState) {

    val current = pagerState.currentPage + 1
    // On the last page the target is the current page, so nothing moves.
    val nextIndex = if (current > PageRepository.pages.lastIndex) PageRepository.pages.lastIndex else current

    pagerState.animateScrollToPage(nextIndex)
}
