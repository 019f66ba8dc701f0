/*
 * Hand-written view binding: inflate builds the layout without a parent and looks up each child by
 * id once, so callers keep typed references instead of repeating lookups. The layout's root must
 * be a LoaderContainerView, or the cast fails.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quanotec.club.R
import com.quanotec.club.helperPackages.customviews.BpWebViewWrapper
import com.quanotec.club.helperPackages.customviews.LoaderContainerView

/** The views of layout activity_home that HomeActivity and its helpers use. */
class ActivityHomeBinding(
    val root: LoaderContainerView,
    val constrqint: ConstraintLayout,
    val headerContainer: LinearLayout,
    val headerTitle: TextView,
    val toolbarIcon: ImageView,
    val webViewWrapper: BpWebViewWrapper,
    val hyperSdkFl: FrameLayout,
    val loaderComposeView: ComposeView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityHomeBinding {
            // A null parent with attachToRoot false returns the inflated view itself, not yet in
            // any window.
            val root = inflater.inflate(R.layout.activity_home, null, false) as LoaderContainerView
            // Arguments follow the constructor's order, and ids are used as the layout spells
            // them, constrqint included.
            return ActivityHomeBinding(
                root,
                root.findViewById(R.id.constrqint),
                root.findViewById(R.id.headerContainer),
                root.findViewById(R.id.headerTitle),
                root.findViewById(R.id.toolbarIcon),
                root.findViewById(R.id.webViewWrapper),
                root.findViewById(R.id.hyperSdkFl),
                root.findViewById(R.id.loaderComposeView),
            )
        }
    }
}
