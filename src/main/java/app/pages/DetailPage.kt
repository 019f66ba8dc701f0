/*
 * Draws one page's content from a PageModel as a top- and start-aligned column: a small fixed-size
 * image, a full-width image, a title, a description and a divider, separated by fixed spacers. The
 * text comes straight from the model, and image1 and image2 are drawable resource ids resolved
 * through painterResource.
 */
package app.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pages.model.PageModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import app.theme.fontFamily

/**
 * The output depends only on pageContent, so calling this again with the same model draws the same
 * layout.
 */
@Composable
fun DetailContent(pageContent: PageModel) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(46.dp))
        // The box is fixed at 166 by 56 dp, and Crop scales the image to cover it, so a different
        // aspect ratio loses its edges.
        Image(
            painter = painterResource(id = pageContent.image1),
            contentDescription = "Image 1",
            modifier = Modifier
                .width(166.dp)
                .height(56.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(42.dp))
        // The width follows the column, and the height comes from the image's own size rather than
        // from a fixed value.
        Image(
            painter = painterResource(id = pageContent.image2),
            contentDescription = "Image 2",
            modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(21.dp))
        // The title and description share bodyLarge and fontFamily and differ only in size (30 vs
        // 26 sp) and weight (W600 vs W200).
        Text(
            text = pageContent.title,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 30.sp,
                color = Color.White,
                fontWeight = FontWeight.W600,
                fontFamily = fontFamily,
            ),
        )
        Text(
            text = pageContent.description,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 26.sp,
                color = Color.White,
                fontWeight = FontWeight.W200,
                fontFamily = fontFamily,
            ),
        )
        Spacer(modifier = Modifier.height(34.dp))
        // The divider spans the width minus a 16 dp inset on each side.
        GradientDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            1.dp,
        )
    }
}
