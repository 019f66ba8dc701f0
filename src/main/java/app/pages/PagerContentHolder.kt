package app.pages

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import app.pages.model.PageRepository as PageRegistry

object PagerContentHolder {
    /**
     * page must be a valid index into PageRegistry.pages, or the lookup throws.
     */
    val pagerContent: @Composable PagerScope.(Int) -> Unit = { page ->
        DetailContent(PageRegistry.pages[page])
    }

}
