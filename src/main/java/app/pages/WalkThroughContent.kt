/*
 * Renders the onboarding walkthrough: a pager of `PageRepository` pages over a full-screen
 * background, with a footer of page dots and a button. `WalkThroughContent` owns the `PagerState`
 * and hands it to `PageIndicators`, which reads `currentPage` both to highlight a dot and to
 * choose between the back and get-started buttons. The back action is built here because scrolling
 * needs the coroutine scope remembered in this composition.
 */
package app.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.quanotec.club.R
import app.pages.model.PageRepository
import kotlinx.coroutines.launch

@Composable
fun WalkThroughContent(
    onClickStart: () -> Unit
) {
    // A lambda, not an Int. The pager calls it to read the page count, so the count follows the
    // current size of PageRepository.pages.
    val pageCount = PageCountGetter
    // Starts on page 0 with no offset. The state is remembered, so the current page is kept across
    // recompositions.
    val pagerState = rememberPagerState(0, 0.0f, pageCount)
    // Needed because `animateScrollToPage` suspends and the back click runs outside any coroutine.
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxHeight(),
    ) {
        // Drawn first in the `Box`, so the pager and footer sit on top of it. `FillHeight` scales
        // the image to the box height, so its sides may be cut off or leave empty space.
        Image(
            painter = painterResource(id = R.drawable.main_bg),
            contentDescription = "Image 1",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillHeight
        )
        // The pager's `weight(1f)` takes whatever height the two 36dp spacers and the footer
        // leave, which keeps the footer at the bottom whatever the page content.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Page indexes come from the same list that sets the pager count, so pages[page] stays
            // in range.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) { page ->
                DetailContent(PageRepository.pages[page])
            }
            Spacer(modifier = Modifier.height(36.dp))
            // This count must equal the pager's count, or the last-page check never matches.
            PageIndicators(
                pageCount = PageRepository.pages.size,
                pagerState = pagerState,
                onGetStartedClick = onClickStart,
                onBackClick = {
                    scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                }
            )
            Spacer(modifier = Modifier.height(36.dp))
        }
    }
}
/**
 * A stateless footer: it reads `pagerState.currentPage` on each recomposition, so both the
 * highlighted dot and the button switch when the pager settles on a new page. For example, with
 * three pages, pages 0 and 1 show the back button and page 2 shows the start button.
 */
@Composable
fun PageIndicators(
    pageCount: Int,
    pagerState: PagerState,
    onGetStartedClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // One dot per page. The dot for the current page is drawn wider.
            repeat(pageCount) { index ->
                PageDot(isSelected = pagerState.currentPage == index)

            }
        }
        // The weighted spacer pushes the button to the far end of the row, away from the dots.
        Spacer(modifier = Modifier.weight(1f))
        // Only the last page shows the start button. Every other page, including the first, shows
        // the back button.
        if (pagerState.currentPage == pageCount - 1) {
            GetStartedButton(onGetStartedClick)
        } else {
            BackButton(onClick = onBackClick)
        }
    }
}
/**
 * `CircleShape` rounds by half the shorter side, so the 24x10dp selected dot becomes a pill and
 * the 10x10dp dots are circles. The 4dp padding lies outside the background, so neighbouring dots
 * are 8dp apart.
 */
@Composable
fun PageDot(isSelected: Boolean) {
    // The selected dot is 24x10dp. The others are 10x10dp at half alpha.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .size(if (isSelected) 24.dp else 10.dp, 10.dp)
            .background(
                if (isSelected) Color.White
                else Color.White.copy(alpha = 0.5f),
                CircleShape
            ),
    )
}
/**
 * `clip` comes before `background`, so the white fill is round and taps outside the circle are not
 * taken.
 */
@Composable
fun BackButton(onClick: () -> Unit) {
    // Padding comes after clickable, so the whole 40dp area takes taps while the icon is inset
    // 8dp.
    Image(
        painter = painterResource(id = R.drawable.back_button),
        contentDescription = "back button",
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(8.dp)
    )
}
