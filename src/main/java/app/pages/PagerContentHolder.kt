package app.pages

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import app.pages.model.PageRepository

object PagerContentHolder {
    /**
     * page must be a valid index into PageRepository.pages, or the lookup throws.
     */
    val pagerContent: @Composable PagerScope.(Int) -> Unit = { page ->
        DetailContent(PageRepository.pages[page])
    }

}
