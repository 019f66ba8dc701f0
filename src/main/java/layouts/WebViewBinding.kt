package layouts

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.helperPackages.customviews.BpWebViewWrapper
import com.quanotec.club.helperPackages.customviews.LoaderContainerView

/** The views of layout activity_base_web_view that WebViewActivity looks up by id. */
class WebViewBinding(
    val root: LoaderContainerView,
    val webViewWrapper: BpWebViewWrapper,
    val composeView: ComposeView,
    val hyperSdkFl: FrameLayout,
    val toolbar: LinearLayout,
    val backButton: AppCompatImageView,
    val titleText: TextView,
)
