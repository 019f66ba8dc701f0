/*
 * Fills the screen with a centred network-error message: a 120dp image chosen by the caller, a
 * title, a centred explanation and a Try again button that calls onRetryClick. It holds no state,
 * so the retry and the choice of when to stop showing this screen are left to the caller.
 */
package app.unlock

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quanotec.club.R

@Composable
fun showNetworkError(
    errorImg: Int,
    onRetryClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // errorImg is passed straight to painterResource, so it must name a drawable resource that
        // loader accepts.
        Image(
            painter = painterResource(errorImg),
            contentDescription = "Network Error Image",
            modifier = Modifier.size(120.dp)
        )
        Spacer(Modifier.height(24.dp))
        Text(
            "Network Error",
            color = Color(0xFF000000),
            fontSize = 20.sp,
            fontFamily = FontFamily(Font(R.font.inter_bold))
        )
        Spacer(Modifier.height(8.dp))
        // TextAlign.Center matters because this long message wraps onto several lines, and the
        // Column centres only the text block, not each line.
        Text(
            "We are having trouble connecting to the server. Please check your internet connection.",
            color = Color.Gray,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        // Unlike the lock dialog's button, this one has no fillMaxWidth, so it is only as wide as
        // its label plus padding.
        Spacer(Modifier.height(24.dp))
        // Button background taken from a color resource
        Button(
            onClick = onRetryClick,
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.button_enabled)),
            content = TryAgainButtons.tryAgainButton
        )
    }
}
