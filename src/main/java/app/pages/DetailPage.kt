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
import app.theme.fontFamily
import e2.p_2
import p1.v_2
import u2.y_2

@Composable
fun DetailContent(pageContent: PageModel) {
    // Fixed top-down order: first image, second image, title, description, then slider, each
    // separated by set gaps.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = l0.b_2.d,
        horizontalAlignment = j1.b_2.a_2.m,
    ) {
        Spacer(modifier = Modifier.height(46.dp))
        // image1 is held to a fixed 166x56dp box, whatever its source size.
        Image(
            painter = painterResource(id = pageContent.image1),
            contentDescription = "Image 1",
            modifier = Modifier
                .width(166.dp)
                .height(56.dp),
            contentScale = p_2.a_2.a
        )
        Spacer(modifier = Modifier.height(42.dp))
        // image2 spans the full column width.
        Image(
            painter = painterResource(id = pageContent.image2),
            contentDescription = "Image 2",
            modifier = androidx.compose.foundation.layout.a_2.a(
                Modifier
                    .fillMaxWidth()
            ),
            contentScale = p_2.a_2.a
        )
        Spacer(modifier = Modifier.height(21.dp))
        Text(
            text = pageContent.title,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 30.sp,
                color = v_2.c,
                fontWeight = y_2.f,
                fontFamily = fontFamily,
            ),
        )
        Text(
            text = pageContent.description,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 26.sp,
                color = v_2.c,
                fontWeight = y_2.b,
                fontFamily = fontFamily,
            ),
        )
        Spacer(modifier = Modifier.height(34.dp))
        // Inset 16dp on each side so it stays clear of the screen edges.
        HorizontalSlider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            1,
        )
    }
}
